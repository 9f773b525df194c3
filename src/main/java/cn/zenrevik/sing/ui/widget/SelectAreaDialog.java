/*
 * Two side-by-side NumberPicker wheels choose a province and a city from the fixed AREAS table.
 * Turning the province wheel rebuilds the city wheel from that province's row. OK reads both wheel
 * positions back as names from the same table. The wheels hold indexes, not names: province value
 * i is AREAS row i, and city value j is column j + 1 of that row.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Picks where the user lives: a province (or municipality) and one of its cities. OK hands both
 * names to the listener.
 */
public class SelectAreaDialog extends KwDialog {

    public interface OnSaveAreaListener {
        void onSave(String province, String city);
    }

    /** Each row: the province, then its cities. */
    private static final String[][] AREAS = {
            {"北京", "东城", "西城", "朝阳", "海淀", "丰台", "通州"},
            {"上海", "黄浦", "徐汇", "静安", "浦东", "闵行", "杨浦"},
            {"天津", "和平", "河西", "南开", "滨海新区"},
            {"重庆", "渝中", "江北", "南岸", "沙坪坝", "万州"},
            {"河北", "石家庄", "唐山", "保定", "邯郸", "秦皇岛"},
            {"山西", "太原", "大同", "运城", "长治"},
            {"内蒙古", "呼和浩特", "包头", "鄂尔多斯", "赤峰"},
            {"辽宁", "沈阳", "大连", "鞍山", "锦州"},
            {"吉林", "长春", "吉林", "延边", "四平"},
            {"黑龙江", "哈尔滨", "齐齐哈尔", "大庆", "牡丹江"},
            {"江苏", "南京", "苏州", "无锡", "常州", "南通", "徐州"},
            {"浙江", "杭州", "宁波", "温州", "绍兴", "嘉兴", "金华"},
            {"安徽", "合肥", "芜湖", "蚌埠", "安庆"},
            {"福建", "福州", "厦门", "泉州", "漳州"},
            {"江西", "南昌", "赣州", "九江", "上饶"},
            {"山东", "济南", "青岛", "烟台", "潍坊", "临沂"},
            {"河南", "郑州", "洛阳", "开封", "南阳", "新乡"},
            {"湖北", "武汉", "宜昌", "襄阳", "荆州"},
            {"湖南", "长沙", "株洲", "湘潭", "衡阳", "岳阳"},
            {"广东", "广州", "深圳", "珠海", "佛山", "东莞", "汕头"},
            {"广西", "南宁", "柳州", "桂林", "北海"},
            {"海南", "海口", "三亚", "儋州"},
            {"四川", "成都", "绵阳", "德阳", "宜宾", "南充"},
            {"贵州", "贵阳", "遵义", "六盘水", "安顺"},
            {"云南", "昆明", "大理", "丽江", "曲靖"},
            {"西藏", "拉萨", "日喀则", "林芝"},
            {"陕西", "西安", "宝鸡", "咸阳", "延安"},
            {"甘肃", "兰州", "天水", "酒泉", "嘉峪关"},
            {"青海", "西宁", "海东", "格尔木"},
            {"宁夏", "银川", "石嘴山", "吴忠"},
            {"新疆", "乌鲁木齐", "克拉玛依", "喀什", "伊犁"},
            {"香港", "香港岛", "九龙", "新界"},
            {"澳门", "澳门半岛", "氹仔", "路环"},
            {"台湾", "台北", "高雄", "台中", "台南"},
            {"海外", "海外"}
    };

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private OnSaveAreaListener listener;

    public SelectAreaDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        // Width 0 with weight 1 makes the two wheels share the row equally; the city wheel gets
        // its own copy of the params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        content.addView(provincePicker, lp);
        content.addView(cityPicker, new LinearLayout.LayoutParams(lp));

        // Column 0 of each row is the province name, and these names fill the province wheel in
        // table order.
        String[] provinces = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++) {
            provinces[i] = AREAS[i][0];
        }
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.length - 1);
        provincePicker.setDisplayedValues(provinces);
        // Set after the range, so the wheel stops at the first and last province instead of
        // wrapping around.
        provincePicker.setWrapSelectorWheel(false);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each province change rebuilds the city list, so the city wheel never shows
                // another province's cities.
                showCities(newVal);
            }
        });
        // Fills the city wheel for the first province before the user turns anything.
        showCities(0);

        setTitle("选择地区");
        setContentView(content);
        setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave(getProvince(), getCity());
                }
            }
        });
        setCancelBtn("取消", null);
    }

    private void showCities(int province) {
        String[] row = AREAS[province];
        // The row minus its province name; the "海外" row gives a single city, so the range becomes
        // 0 to 0.
        String[] cities = new String[row.length - 1];
        System.arraycopy(row, 1, cities, 0, cities.length);
        // The displayed values must never be shorter than the range, so the range shrinks first.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cities.length - 1);
        cityPicker.setDisplayedValues(cities);
        // Moves back to the first city of the newly chosen province.
        cityPicker.setValue(0);
        // Set again after every range change, since setting the range can reset wrapping.
        cityPicker.setWrapSelectorWheel(false);
    }

    /** The picked province. */
    private String getProvince() {
        return AREAS[provincePicker.getValue()][0];
    }

    /** The picked city of the picked province. */
    private String getCity() {
        // The +1 skips the province name: province 19 (广东) with city 1 gives AREAS[19][2], which
        // is "深圳".
        return AREAS[provincePicker.getValue()][cityPicker.getValue() + 1];
    }

    public void setOnSaveAreaListener(OnSaveAreaListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
