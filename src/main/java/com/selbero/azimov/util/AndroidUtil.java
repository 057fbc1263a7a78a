package com.selbero.azimov.util;

import com.pritelor.core.model.Product;

/**
 * Access to the app's services from the Android classes (fragments, views) that the product does not create
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * @return the provider of the app's services (the factories of screen components)
     */
    public static Product getDiFactoryProvider() {
        return Product.getInstance();
    }
}
