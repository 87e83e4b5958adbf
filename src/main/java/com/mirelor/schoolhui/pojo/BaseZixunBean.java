/*
 * Holds a response made of a string code, a message and a list of ZixunBean entries, exposed
 * through plain getters and setters that do no checks.
 */
package com.mirelor.schoolhui.pojo;

import java.util.List;

public class BaseZixunBean {


    private String Code;
    private String Msg;
    private List<ZixunBean> Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<ZixunBean> getData() {
        return Data;
    }

    public void setData(List<ZixunBean> Data) {
        this.Data = Data;
    }


}
