package com.oblator.letraveler.network.login.dsnetwork.response;

/**
 * The data of a login reply: the stored profile, nickname null until one was sent.
 */
public class UserInfoService extends UserInfoData {
}
