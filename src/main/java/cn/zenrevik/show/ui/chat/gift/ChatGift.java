package cn.zenrevik.show.ui.chat.gift;

import org.json.JSONObject;

/**
 * A gift that can be sent in a room: its id, name, price in show coins, picture and how it is
 * shown (a normal gift slides along the chat, a car or a precious gift plays a big animation).
 */
public class ChatGift {

    /** Gift shown in the normal gift lane. */
    public static final int TYPE_NORMAL = 0;
    /** Car entering the room, shown as a big animation. */
    public static final int TYPE_CAR = 1;
    /** Precious gift shown as a big animation. */
    public static final int TYPE_PRECIOUS = 2;

    private String id = "";
    private String name = "";
    private String price = "0";
    private String url = "";
    private int type = TYPE_NORMAL;
    private int precious;
    private int count = 1;

    public ChatGift() {
    }

    public ChatGift(String id, String name, String price, String url, int type) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.url = url;
        this.type = type;
    }

    /** Reads a gift of the gift list ("id", "name", "coin", "pic", "type", "precious"). */
    public static ChatGift parse(JSONObject json) {
        ChatGift gift = new ChatGift();
        gift.id = json.optString("id", "");
        gift.name = json.optString("name", "");
        gift.price = json.optString("coin", "0");
        gift.url = json.optString("pic", "");
        gift.type = json.optInt("type", TYPE_NORMAL);
        gift.precious = json.optInt("precious", 0);
        return gift;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Price of one gift in show coins. */
    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /** Version of the big animation resources of a precious gift, 0 for others. */
    public int getPrecious() {
        return precious;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNormal() {
        return type == TYPE_NORMAL;
    }

    public boolean isCar() {
        return type == TYPE_CAR;
    }
}
