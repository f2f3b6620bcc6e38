// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
