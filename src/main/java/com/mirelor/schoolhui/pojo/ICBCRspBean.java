/*
 * Holds a response with an int clientType, a deTranData string and a nested RspBean. RspBean
 * carries six string fields (interfaceName, interfaceVersion, merCert, merSignMsg, orderId,
 * tranData) through getters and setters that do no checks.
 */
package com.mirelor.schoolhui.pojo;

public class ICBCRspBean {



    private int clientType;
    private String deTranData;
    /**
     * Null until setRsp is called, so callers must check it before reading the nested fields.
     */
    private RspBean rsp;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getDeTranData() {
        return deTranData;
    }

    public void setDeTranData(String deTranData) {
        this.deTranData = deTranData;
    }

    public RspBean getRsp() {
        return rsp;
    }

    public void setRsp(RspBean rsp) {
        this.rsp = rsp;
    }

    /**
     * A static nested class, so it can be created without an outer ICBCRspBean instance.
     */
    public static class RspBean {

        private String interfaceName;
        private String interfaceVersion;
        private String merCert;
        private String merSignMsg;
        private String orderId;
        private String tranData;

        public String getMerSignMsg() {
            return merSignMsg;
        }

        public void setMerSignMsg(String merSignMsg) {
            this.merSignMsg = merSignMsg;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTranData() {
            return tranData;
        }

        public void setTranData(String tranData) {
            this.tranData = tranData;
        }

        public String getInterfaceVersion() {
            return interfaceVersion;
        }

        public void setInterfaceVersion(String interfaceVersion) {
            this.interfaceVersion = interfaceVersion;
        }

        public String getMerCert() {
            return merCert;
        }

        public void setMerCert(String merCert) {
            this.merCert = merCert;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public void setInterfaceName(String interfaceName) {
            this.interfaceName = interfaceName;
        }
    }
}
