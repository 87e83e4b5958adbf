/*
 * The server's answer to a mall product lookup (/mall/mer/load and the order screens' product
 * checks): the product with its gallery, shop, normal SKUs and, when a promotion runs, the
 * activity data with its own SKUs.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

/**
 * The product sits in the elements of a list of DataBean, so an empty or null list means no
 * product came back. No type here has setters, and a field left unfilled reads as null, 0 or 0.0;
 * for example, a product without a promotion has a null activityMerData.
 */
public class MallGoodsBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One mall product; status 1 means it is on sale. */
    public static class DataBean {
        private String merId;
        private String name;
        private String summary;
        private String details;
        private String imgAddress;
        /**
         * The normal price; during a promotion the prices that apply are in activityMerData and
         * its SKUs, and this value is not changed by them.
         */
        private double unitPrice;
        private double oldUnitPrice;
        private int saleNumber;
        private int stockNumber;
        private int status;
        /**
         * Can be null if the answer leaves it out, so check it before reading the shop id or name.
         */
        private ShopBean shop;
        private List<MerImgListBean> merImgList;
        /**
         * Normal SKUs and promotion SKUs use different id fields (skuId against activitySkuId) and
         * different price fields (unitPrice against activityPrice), so code that handles both must
         * use the getters of whichever set applies.
         */
        private List<SkuListBean> skuList;
        private ActivityMerDataBean activityMerData;

        public String getMerId() {
            return merId;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetails() {
            return details;
        }

        public String getImgAddress() {
            return imgAddress;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getOldUnitPrice() {
            return oldUnitPrice;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public int getStatus() {
            return status;
        }

        public ShopBean getShop() {
            return shop;
        }

        public List<MerImgListBean> getMerImgList() {
            return merImgList;
        }

        public List<SkuListBean> getSkuList() {
            return skuList;
        }

        public ActivityMerDataBean getActivityMerData() {
            return activityMerData;
        }

        /** The shop selling the product. */
        public static class ShopBean {
            private String shopId;
            private String name;

            public String getShopId() {
                return shopId;
            }

            public String getName() {
                return name;
            }
        }

        /** One gallery picture. */
        public static class MerImgListBean {
            private String imgAddress;

            public String getImgAddress() {
                return imgAddress;
            }
        }

        /** One normal SKU: its price, stock and the name/value pairs that define it. */
        public static class SkuListBean {
            /**
             * A separate type from LlistByShop's SkuListBean, although it has the same fields. It
             * is not Serializable, and Java does not let one type be used where the other is
             * expected.
             */
            private String skuId;
            private String merId;
            private double unitPrice;
            private double oldUnitPrice;
            private int stockNumber;
            /**
             * One entry per property; a SKU with colour and size has two pairs, and the set of
             * pairs is what makes it differ from the product's other SKUs.
             */
            private List<PropertyListBean> propertyList;

            public String getSkuId() {
                return skuId;
            }

            public String getMerId() {
                return merId;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public double getOldUnitPrice() {
                return oldUnitPrice;
            }

            public int getStockNumber() {
                return stockNumber;
            }

            public List<PropertyListBean> getPropertyList() {
                return propertyList;
            }

            /** One name/value pair of a SKU, e.g. colour/red. */
            public static class PropertyListBean {
                /**
                 * skuId is carried on each pair as well as on the owning SKU, so a pair read on
                 * its own can still be linked back to its SKU.
                 */
                private String skuId;
                private String name;
                private String value;

                public String getSkuId() {
                    return skuId;
                }

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * The promotion running on the product (type 1 newcomer price, type 2 snap-up) with its own
         * price, dates and SKUs; null when there is none.
         */
        public static class ActivityMerDataBean {
            private String merId;
            private int type;
            /**
             * A single product-level promotion price; each ActivitySkuListBean also has its own
             * activityPrice, and nothing here keeps the two in step.
             */
            private double activityPrice;
            /**
             * Both dates are plain strings with no format fixed in this class, so any comparison
             * or countdown between currentDate and endDate needs parsing first.
             */
            private String currentDate;
            private String endDate;
            /**
             * Null or empty when the promotion brings no SKUs of its own; each entry's stock and
             * price are separate from those of the normal skuList.
             */
            private List<ActivitySkuListBean> activitySkuList;

            public String getMerId() {
                return merId;
            }

            public int getType() {
                return type;
            }

            public double getActivityPrice() {
                return activityPrice;
            }

            public String getCurrentDate() {
                return currentDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public List<ActivitySkuListBean> getActivitySkuList() {
                return activitySkuList;
            }

            /** One SKU inside the promotion. */
            public static class ActivitySkuListBean {
                private String activitySkuId;
                /**
                 * Unlike the normal SKUs, each promotion SKU has its own picture address.
                 */
                private String imgAddress;
                private double activityPrice;
                /**
                 * The earlier price set against activityPrice; for example, oldUnitPrice 60.0 and
                 * activityPrice 40.0 differ by 20.0.
                 */
                private double oldUnitPrice;
                /**
                 * Promotion stock of this SKU, counted apart from the stockNumber of the normal
                 * SKUs and of the product.
                 */
                private int stockNumber;
                private List<ActivityPropertyListBean> activityPropertyList;

                public String getActivitySkuId() {
                    return activitySkuId;
                }

                public String getImgAddress() {
                    return imgAddress;
                }

                public double getActivityPrice() {
                    return activityPrice;
                }

                public double getOldUnitPrice() {
                    return oldUnitPrice;
                }

                public int getStockNumber() {
                    return stockNumber;
                }

                public List<ActivityPropertyListBean> getActivityPropertyList() {
                    return activityPropertyList;
                }

                /** One name/value pair of a promotion SKU. */
                public static class ActivityPropertyListBean {
                    /**
                     * activitySkuId is carried on each pair, so a pair read on its own can still
                     * be linked back to its promotion SKU.
                     */
                    private String activitySkuId;
                    private String name;
                    private String value;

                    public String getActivitySkuId() {
                        return activitySkuId;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
