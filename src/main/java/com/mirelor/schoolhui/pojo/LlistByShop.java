/*
 * The server's answer to /mer/listByShop: a shop's goods categories, its goods and its recommended
 * goods. Goods with variants carry a SKU list; every SKU has its own price, stock and one
 * name/value pair per property (e.g. size = large).
 */
package com.mirelor.schoolhui.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The shop data sits in the elements of a list of DataBean, so an empty or null list means nothing
 * came back. No type in this answer has setters or constructors, so any field left unfilled reads
 * as null, 0 or 0.0.
 */
public class LlistByShop {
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

    /**
     * The three lists are independent of each other: a goods item points to its category only
     * through merCate, which carries a name but no merCateId, so matching goods to merCateList
     * entries can only be done by comparing names.
     */
    public static class DataBean {
        private List<MerCateListBean> merCateList;
        private List<MerListBean> merList;
        private List<RecommendMerListBean> recommendMerList;

        public List<MerCateListBean> getMerCateList() {
            return merCateList;
        }

        public List<MerListBean> getMerList() {
            return merList;
        }

        public List<RecommendMerListBean> getRecommendMerList() {
            return recommendMerList;
        }

        /** A goods category of the shop. */
        public static class MerCateListBean {
            /**
             * Goods items never carry this id (their MerCateBean has only a name), so it cannot be
             * used to find a category's goods from this answer alone.
             */
            private String merCateId;
            private String name;

            public String getMerCateId() {
                return merCateId;
            }

            public String getName() {
                return name;
            }
        }

        /** One goods item of the shop. */
        public static class MerListBean {
            private String merId;
            private String name;
            private String imgAddress;
            private String summary;
            private String tag;
            private String describe;
            /**
             * Prices are doubles, so a total built by adding several of them can carry binary
             * rounding error; for example, 0.1 + 0.2 yields 0.30000000000000004 and needs rounding
             * before it is shown as money.
             */
            private double unitPrice;
            private double oldUnitPrice;
            private int saleNumber;
            /**
             * Stock of the item as a whole; for goods with variants each SkuListBean has its own
             * stockNumber, which can differ from this one.
             */
            private int stockNumber;
            private MerCateBean merCate;
            private List<SkuListBean> skuList;

            public String getMerId() {
                return merId;
            }

            public String getName() {
                return name;
            }

            public String getImgAddress() {
                return imgAddress;
            }

            public String getSummary() {
                return summary;
            }

            public String getTag() {
                return tag;
            }

            public String getDescribe() {
                return describe;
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

            /** The category the goods item belongs to; null for goods without one. */
            public MerCateBean getMerCate() {
                return merCate;
            }

            /** Empty for goods without variants. */
            public List<SkuListBean> getSkuList() {
                return skuList;
            }

            /**
             * Holds only the category's name and no id, so it ties to a MerCateListBean entry by
             * equal name alone; two categories with the same name could not be told apart.
             */
            public static class MerCateBean {
                private String name;

                public String getName() {
                    return name;
                }
            }

            /** One variant of a goods item. */
            public static class SkuListBean implements Serializable {
                /**
                 * Only this class and PropertyListBean are Serializable in this answer. That lets
                 * LinkBean.Item, which is Serializable, hold a list of them; with a
                 * non-serializable element, writing such an Item to an ObjectOutputStream would
                 * throw NotSerializableException.
                 */
                private String skuId;
                private String merId;
                private double unitPrice;
                private double oldUnitPrice;
                private int stockNumber;
                /**
                 * A variant is told apart from the goods item's other variants only by these
                 * name/value pairs; for example, size=large plus colour=red is a different variant
                 * from size=large plus colour=blue.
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

                /** One property of the variant, e.g. name "size", value "large". */
                public static class PropertyListBean implements Serializable {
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
        }

        /** A recommended goods item; same shape as MerListBean without sales, tag and notes. */
        public static class RecommendMerListBean {
            /**
             * Reuses MerListBean's MerCateBean and SkuListBean types, so variant lists from
             * recommended goods and from ordinary goods have the same Java type and fit the same
             * LinkBean.Item field.
             */
            private String merId;
            private String name;
            private String imgAddress;
            private String summary;
            private double unitPrice;
            private double oldUnitPrice;
            private int stockNumber;
            /**
             * Like MerListBean.merCate, this carries only a category name, with no id.
             */
            private MerListBean.MerCateBean merCate;
            private List<MerListBean.SkuListBean> skuList;

            public String getMerId() {
                return merId;
            }

            public String getName() {
                return name;
            }

            public String getImgAddress() {
                return imgAddress;
            }

            public String getSummary() {
                return summary;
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

            public MerListBean.MerCateBean getMerCate() {
                return merCate;
            }

            public List<MerListBean.SkuListBean> getSkuList() {
                return skuList;
            }
        }
    }
}
