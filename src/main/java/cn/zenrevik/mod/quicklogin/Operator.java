/*
 * Lists the carriers the quick-login flow can report, each holding the title and web address of
 * that carrier's authentication terms. UNKNOWN carries empty strings, so the manager's contract
 * getters return empty text rather than null once any operator is recorded.
 */
package cn.zenrevik.mod.quicklogin;

public enum Operator {

    UNKNOWN("", ""),
    CMCC("中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html"),
    CUCC("联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"),
    CTCC("天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");

    private String contractName;
    private String contractUrl;

    Operator(String contractName, String contractUrl) {
        this.contractUrl = contractUrl;
        this.contractName = contractName;
    }

    public String getContractName() {
        return contractName;
    }

    public String getContractUrl() {
        return contractUrl;
    }
}
