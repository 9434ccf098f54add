/*
 * Gson fills these fields by name; a missing interfaceId stays 0.
 */
package library.cdpdata.com.cdplibrary.bean;

/**
 * 已开通的接口产品：接口编号与其 appkey
 */
public class InterfaceProduct {
    public int interfaceId;
    public String appkey;
}
