package com.aliyun.qupai.qusdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name;

        static {
            app_name = 2131886555;
        }

        private string() {
        }
    }
}
