// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTTransmitMessage): a pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
