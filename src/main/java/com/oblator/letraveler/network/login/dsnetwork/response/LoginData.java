/*
 * Data holder for a login response that carries a single user-info object.
 */
package com.oblator.letraveler.network.login.dsnetwork.response;

public class LoginData {
    private UserInfoData info;
}
