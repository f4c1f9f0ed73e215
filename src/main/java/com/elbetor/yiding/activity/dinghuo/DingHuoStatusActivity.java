/*
 * Order status screen with a fixed title and a phone icon on the right of the top bar. It lists
 * the ordered goods by inflating one row per list entry into a container. The list holds four
 * blank ShoppingInfo placeholders whose fields no row reads, so every row shows only its layout's
 * own content.
 */
package com.elbetor.yiding.activity.dinghuo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elbetor.xlistview.adapter.base.ShoppingInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.ArrayList;
import java.util.List;

/***********************************
 * @desc 订货的当前状态
 ***********************************/
public class DingHuoStatusActivity extends CommonActivity {
    private List<ShoppingInfo> shoppinglist;
    private LinearLayout ll_shopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // resetLayout must have bound ll_shopping before getShoppingList runs, because rows are
        // added to it directly.
        setContentView(R.layout.activity_dinghuo_status);
        super.onCreate(savedInstanceState);
        setTopTitle("示例商行");
        showRightAdd(R.drawable.icon_call_tel);
        getShoppingList();

    }


    private void getShoppingList() {
        shoppinglist = new ArrayList<>();
        ShoppingInfo info = new ShoppingInfo();
        shoppinglist.add(info);

        info = new ShoppingInfo();
        shoppinglist.add(info);

        info = new ShoppingInfo();
        shoppinglist.add(info);

        info = new ShoppingInfo();
        shoppinglist.add(info);


        upShoppingDate(shoppinglist);
    }

    private void upShoppingDate(List<ShoppingInfo> shoppinglist) {
        // Each entry gets a fresh row from activity_dinghuo_xiadan_shopping_item, which
        // SupportDisplay rescales before it is appended; an empty list adds no rows.
        for (int i = 0; i < shoppinglist.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.activity_dinghuo_xiadan_shopping_item, null);
            LinearLayout llLayout = (LinearLayout) item.findViewById(R.id.ll_dinghuo_xiadan_shopping_item_root);
            SupportDisplay.resetAllChildViewParam(llLayout);
            ll_shopping.addView(item);
        }
    }

    @Override
    protected void resetLayout() {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_dinghuo_xiadan_status_root);
        SupportDisplay.resetAllChildViewParam(llLayout);

        super.resetLayout();
        ll_shopping = (LinearLayout) findViewById(R.id.ll_shopping_View);
    }


}
