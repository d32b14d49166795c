/* Stand-in for Google Play Billing's product query: the product ids to look up. */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> mProducts;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        mProducts = products;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }

    public static class Product {
        String mProductId;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String productId) {
            mProductId = productId;
            return this;
        }

        /**
         * The type is ignored, whereas the real Product builder throws at build time when no type
         * is set.
         */
        public Product setProductType(String productType) {
            return this;
        }

        public Product build() {
            return this;
        }
    }
}
