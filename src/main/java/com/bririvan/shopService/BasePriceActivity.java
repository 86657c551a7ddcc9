/*
 * Shows a shop's base price list, lets the user pick and reprice items, and sends the picked items
 * back to the server. onCreate sets up the title bar and sends a shop query tagged "56". excute
 * handles the reply by building one row per base type, pre-selecting types the shop already has,
 * and placing rows in four sections by type id prefix. Row clicks and price edits write into
 * saveTypes, whose entries are matched to rows by view id. The save button sends only the selected
 * entries, tagged "57", and a matching reply shows a toast.
 */
package com.bririvan.shopService;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabShop;

import java.util.ArrayList;
import java.util.List;

public class BasePriceActivity extends BaseActivity {
    private TextView titleTv;
    private ImageView backIv;
    private TextView titleEndTv;
    private LinearLayout price1ContentLayout;
    private LinearLayout price2ContentLayout;
    private LinearLayout price3ContentLayout;
    private LinearLayout price4ContentLayout;
    private TextView price1Tv;
    private TextView price2Tv;
    private TextView price3Tv;
    private TextView price4Tv;
    /**
     * Last decoded shop reply, read while building rows in excute.
     */
    private TabShop tabShop;

    //把所有数据存起来，点击保存的时候把修改加进去
    private List<DictMaterialType> saveTypes;
    /**
     * Material id of the shop's current price set, sent back with each save; null when the reply
     * has no shop material or before any reply.
     */
    private String saveMaterialId;
    /**
     * Created once in onCreate and refilled on every save, so repeated saves send the same object
     * with its types list replaced.
     */
    private DictMaterial saveShopMaterial;

    /**
     * Set in onCreate so getInstance returns the most recently created screen; null until the
     * first onCreate.
     */
    private static BasePriceActivity basePriceActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckUtil.check();
    	basePriceActivity = this;
        super.onCreate(savedInstanceState);
        TcpClient.sendMsg("ping");
        setContentView(R.layout.base_price);


        //控件初始化
        titleTv = (TextView) findViewById(R.id.title_tv);
        backIv = (ImageView) findViewById(R.id.title_iv);
        titleEndTv = (TextView) findViewById(R.id.title_end_tv);
        price1ContentLayout = (LinearLayout) findViewById(R.id.price1_content_layout);
        price2ContentLayout = (LinearLayout) findViewById(R.id.price2_content_layout);
        price3ContentLayout = (LinearLayout) findViewById(R.id.price3_content_layout);
        price4ContentLayout = (LinearLayout) findViewById(R.id.price4_content_layout);
        price1Tv = (TextView) findViewById(R.id.price1_tv);
        price2Tv = (TextView) findViewById(R.id.price2_tv);
        price3Tv = (TextView) findViewById(R.id.price3_tv);
        price4Tv = (TextView) findViewById(R.id.price4_tv);
        
        //设置文字等
        titleTv.setText("基础定价");
        backIv.setImageResource(R.drawable.top_bnt_back);
        titleEndTv.setText("保存");
        titleEndTv.setBackgroundResource(R.drawable.btn_coupon);
        titleEndTv.setTextColor(Color.parseColor("#ffffff"));


        //保存基础定价
        saveShopMaterial = new DictMaterial();
        saveTypes = new ArrayList<DictMaterialType>();
        //设置事件
        titleEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只提交已选中的类型，saveTypes本身保持不变以便按位置索引
                TabShop ts = new TabShop();
                // The shop id falls back to null here, while the query below falls back to an
                // empty string.
                ts.setShopId(sp.getString("ShopId", null));
                List<DictMaterialType> selectedTypes = new ArrayList<DictMaterialType>();
                for (int i = 0; i < saveTypes.size(); i++) {
                    System.out.println("saveTypes.get(i).getTakeTime() : " + saveTypes.get(i).getTakeTime());
                    if (saveTypes.get(i).isSelected()) {
                        selectedTypes.add(saveTypes.get(i));
                    }
                }
                // If the query reply has not arrived yet, saveTypes is empty, so the save carries
                // an empty types list and a null material id.
                saveShopMaterial.setTypes(selectedTypes);
                saveShopMaterial.setMaterialId(saveMaterialId);
                ts.setShopMaterial(saveShopMaterial);
                BusinessSender.saveShopMaterial(ts, "57");
            }
        });
        
        //发送请求
        BusinessSender.queryShopInfo(sp.getString("ShopId", ""), "56");

        //返回事件
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    public static BasePriceActivity getInstance() {
    	return basePriceActivity;
    }

    @Override
    public void excute(BusinessEntity entity) {
        // Code plus mark pairs each reply with its request: "56" for the shop query, "57" for the
        // save.
        if (entity.getCode().equals("QueryShopInfodone") && entity.getMark().equals("56")) {
            // Only the first JSON string of the reply is decoded.
            tabShop = gson.fromJson(entity.getJsons().get(0), TabShop.class);
            //根据已有的数据加入已选checkbox
            if (tabShop != null && tabShop.getBaseMaterial() != null && tabShop.getBaseMaterial().getTypes() != null && tabShop.getBaseMaterial().getTypes().size() > 0) {
                for (int i = 0; i < tabShop.getBaseMaterial().getTypes().size(); i++) {
                    final DictMaterialType type = tabShop.getBaseMaterial().getTypes().get(i);
                    // The same object goes into saveTypes and into the listeners below, so setting
                    // price or selection through either one updates the entry that is saved.
                    saveTypes.add(type);
                    final RelativeLayout priceLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.base_price_item, null);
                    //用id记录该项在saveTypes中的位置
                    priceLayout.setId(i);
                    final CheckBox priceIconCb = (CheckBox) priceLayout.findViewById(R.id.price_icon_cb);
                    final TextView priceNameTv = (TextView) priceLayout.findViewById(R.id.price_name_tv);
                    final EditText priceEt = (EditText) priceLayout.findViewById(R.id.price_et);
                    priceNameTv.setText(type.getTypeDesc());
                    priceEt.setText(type.getTypePrice() + "");
                    // A base type counts as already chosen when the shop material holds a type
                    // with the same typeId. That entry's price replaces the base price, and the
                    // row starts checked. The first match wins.
                    if (tabShop.getShopMaterial() != null && tabShop.getShopMaterial().getTypes() != null && tabShop.getShopMaterial().getTypes().size() > 0) {
                        for (int j = 0; j < tabShop.getShopMaterial().getTypes().size(); j++) {
                            DictMaterialType dmType = tabShop.getShopMaterial().getTypes().get(j);
                            if (type.getTypeId().equals(dmType.getTypeId())) {
                                priceNameTv.setTextColor(Color.parseColor("#fe84ab"));
                                priceEt.setTextColor(Color.parseColor("#fe84ab"));
                                priceEt.setText(dmType.getTypePrice() + "");
                                saveTypes.get(priceLayout.getId()).setTypePrice(dmType.getTypePrice());
                                priceIconCb.setChecked(true);
                                type.setSelected(true);
                                break;
                            }
                        }
                    }
                    // Set from the shop material, or null when there is none; each loop pass
                    // assigns the same value.
                    if (tabShop.getShopMaterial() != null) {
                        saveMaterialId = tabShop.getShopMaterial().getMaterialId();
                    } else {
                        saveMaterialId = null;
                    }
                    
                    //改变edittext文字和改变颜色
                    priceEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Typing "12.5" stores 12.5 and selects the row. Empty or
                                // non-numeric text throws NumberFormatException, which is ignored,
                                // so the last valid price and the selection stay as they were.
                                saveTypes.get(priceLayout.getId()).setTypePrice(Float.valueOf(priceEt.getText().toString()));
                                priceNameTv.setTextColor(Color.parseColor("#fe84ab"));
                                priceEt.setTextColor(Color.parseColor("#fe84ab"));
                                priceIconCb.setChecked(true);
                                type.setSelected(true);
                                saveTypes.get(priceLayout.getId()).setSelected(true);

                            } catch (NumberFormatException e) {

                            }

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });
                    //checkbox的点击
                    priceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the row toggles it. A checked row turns grey and
                            // unselected, and an unchecked row turns pink and selected. The stored
                            // price is not touched.
                            if (priceIconCb.isChecked()) {
                                priceNameTv.setTextColor(Color.parseColor("#898989"));
                                priceEt.setTextColor(Color.parseColor("#898989"));
                                priceIconCb.setChecked(false);
                                type.setSelected(false);
                                saveTypes.get(priceLayout.getId()).setSelected(false);
                            } else {
                                priceNameTv.setTextColor(Color.parseColor("#fe84ab"));
                                priceEt.setTextColor(Color.parseColor("#fe84ab"));
                                priceIconCb.setChecked(true);
                                type.setSelected(true);
                                saveTypes.get(priceLayout.getId()).setSelected(true);
                            }
                        }
                    });
                    // Grouping goes by the first two letters of typeId; for example, "S2..." goes
                    // to the second section. That section's title becomes the type's name, so the
                    // last type in a section sets the title. A type matching none of the four
                    // prefixes gets no visible row but stays in saveTypes and can still be sent.
                    if (type.getTypeId().startsWith("S1")) {
                        price1Tv.setText(type.getTypeName());
                        price1ContentLayout.addView(priceLayout);
                    } else if (type.getTypeId().startsWith("S2")) {
                        price2Tv.setText(type.getTypeName());
                        price2ContentLayout.addView(priceLayout);
                    } else if (type.getTypeId().startsWith("S3")) {
                        price3Tv.setText(type.getTypeName());
                        price3ContentLayout.addView(priceLayout);
                    } else if (type.getTypeId().startsWith("S4")) {
                        price4Tv.setText(type.getTypeName());
                        price4ContentLayout.addView(priceLayout);
                    }
                }
            }
        } else if (entity.getCode().equals("FillRegistInfodone") && entity.getMark().equals("57")) {
            // Confirms a save reply tagged "57".
            toastUtils.makeText("保存成功");
        }
    }

}
