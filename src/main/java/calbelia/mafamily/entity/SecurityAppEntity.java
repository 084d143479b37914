/*
 * Pairs an app name with a package name, both starting as empty strings, and renders them as a
 * JSON-style object.
 */
package calbelia.mafamily.entity;

public class SecurityAppEntity {

    private String appName = "";
    private String pkName = "";

    public String getAppName() {
        return appName;
    }

    public String getPkName() {
        return pkName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    @Override
    public String toString() {
        // A pkName of "a.b" and an appName of "X" give {"pk_name":"a.b","name":"X"}; the values
        // are inserted verbatim.
        return "{\"pk_name\":\"" + pkName + "\"," + "\"name\":\"" + appName
                + "\"}";
    }

}
