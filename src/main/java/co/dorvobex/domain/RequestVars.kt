package co.dorvobex.domain

/** The variables of an ad request, as a VarsParser reads them. */
interface RequestVars
