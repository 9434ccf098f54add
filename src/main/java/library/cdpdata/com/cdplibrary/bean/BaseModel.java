/*
 * Gson fills these fields, and GsonUtils binds T to the caller's data class.
 */
package library.cdpdata.com.cdplibrary.bean;

/**
 * 接口返回的外层结构：code、msg 与业务数据 data
 */
public class BaseModel<T> {
    public int code;
    public String msg;
    public T data;
}
