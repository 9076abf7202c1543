package com.tencent.livesdk;

/**
 * Stand-in for the Tencent live SDK's answer to a role change, handed to onSuccess.
 */
public class ILVChangeRoleRes {
}
