package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The prices of a paid album. prices and priceList are the same list.
 */
public class MusicPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One way to buy the album. */
    public static class Price implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pid;
        public double price;
        /** Price in points (virtual coins). */
        public double point;
    }

    /** A package (VIP product) that includes the album. */
    public static class Package implements Serializable {
        private static final long serialVersionUID = 1L;
        public String productId;
        public String name;
    }

    public long albumId;
    public List<Price> prices = new ArrayList<Price>();
    public List<Price> priceList = prices;
    public List<Package> packages = new ArrayList<Package>();
}
