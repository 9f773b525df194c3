/*
 * Plain data for one effect entry: its type code, two texts, and normal and selected image
 * resource ids.
 */
package cn.zenrevik.ui.audioeffect;

public class AudioEffectEntryItem  {

	public int itemType;
	
	public String itemName;
	
	public String itemDesc;
	
	public int itemImageID;
	
	public int itemSelImageID;
}
