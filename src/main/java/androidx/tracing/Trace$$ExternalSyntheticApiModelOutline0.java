/*
 * Static helpers that each either create one Android platform builder (ad-services measurement
 * deletion, web source or trigger registration, topics requests, webkit tracing configuration) or
 * pass styleable attribute data to a RecyclerView or ViewPager2. They keep no state and none calls
 * another, so call order does not matter; three methods have empty bodies.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ DeletionRequest.Builder m() {
        return new DeletionRequest.Builder();
    }

    public static /* synthetic */ WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * This is named apart from m(Uri) because Java cannot declare two methods with the same name
     * and a single Uri parameter.
     */
    public static /* synthetic */ WebTriggerParams.Builder m_2(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    /**
     * The list and URI reach the builder constructor in that order, unchecked.
     */
    public static /* synthetic */ WebTriggerRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ GetTopicsRequest.Builder m_3() {
        return new GetTopicsRequest.Builder();
    }

    public static /* synthetic */ TracingConfig.Builder m_4() {
        return new TracingConfig.Builder();
    }

    public static /* synthetic */ void m_5() {
    }

    /**
     * All six arguments pass through unchanged and in the same order; the ViewPager2 overload
     * below does the same.
     */
    public static /* synthetic */ void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static /* synthetic */ void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Calling this has no effect.
     */
    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
