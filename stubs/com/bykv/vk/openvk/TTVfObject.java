// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk.TTVfObject): one loaded native ad. The stand-in SDK
// loads none.
package com.bykv.vk.openvk;

public interface TTVfObject {

    String getTitle();

    String getDescription();

    String getSource();

    String getButtonText();
}
