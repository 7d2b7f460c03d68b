package com.TalriTec.FruitJuicy.Helper;

/**
 * The site that the main screen shows and the page that carries the remote ad config. The system
 * properties fruitjuicy.domainUrl and fruitjuicy.adConfigUrl set them; without them they point at
 * this machine.
 */
public class DomainConfigUrls {
    public static String domainUrl = System.getProperty("fruitjuicy.domainUrl", "http://localhost:8080/");
    public static String adConfigUrl = System.getProperty("fruitjuicy.adConfigUrl", "http://localhost:8080/ad-config.html");
}
