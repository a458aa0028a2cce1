// Small replacement of the maker's signing module (com.xmb.mta.util): the decoded answer of the
// app's server, a result code and its data.
package com.xmb.mta.util;

public class ResultBean {
    private int result_code;
    private String result_data;

    public int getResult_code() {
        return result_code;
    }

    public String getResult_data() {
        return result_data;
    }

    @Override
    public String toString() {
        return "ResultBean{result_code=" + result_code + ", result_data=" + result_data + "}";
    }
}
