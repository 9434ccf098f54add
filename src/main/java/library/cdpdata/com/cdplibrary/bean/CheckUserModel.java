/*
 * Gson fills these fields by name; any field absent from the JSON stays null.
 */
package library.cdpdata.com.cdplibrary.bean;

import java.util.List;

/**
 * 会员校验结果：接口密钥与已开通的产品（一线、二线）
 */
public class CheckUserModel {
    public String apiKey;
    public String apiSecret;
    public List<InterfaceProduct> interfaceProductOne;
    public List<InterfaceProduct> interfaceProductTwo;
}
