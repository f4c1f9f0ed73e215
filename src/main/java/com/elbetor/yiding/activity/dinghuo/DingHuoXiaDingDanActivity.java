/*
 * Shows the ordering ("订货") order-form screen, with one shopping-item row per entry in a list that
 * getShoppingList builds. The layout is set before super.onCreate, and resetLayout binds the row
 * container and the finish button. getShoppingList then inflates the rows into that container, so
 * ll_shopping must already be bound when it runs. Tapping the finish text opens
 * DingHuoStatusActivity.
 */
package com.elbetor.yiding.activity.dinghuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elbetor.xlistview.adapter.base.ShoppingInfo;
import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.CommonActivity;
import com.elbetor.yiding.common.base.SupportDisplay;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * Description: 订货-下订单页面说明类<br>  
 * 
 * 
 */
public class DingHuoXiaDingDanActivity extends CommonActivity implements View.OnClickListener{
    private LinearLayout ll_shopping;
    private List<ShoppingInfo> shoppinglist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dinghuo_xiadan);
        super.onCreate(savedInstanceState);
        setTopTitle("订货");
        getShoppingList();
    }
    
    /**
     * Builds a fresh list of four default-constructed ShoppingInfo objects and passes it to
     * upShoppingDate, so the screen always shows exactly four rows.
     */
    private void getShoppingList()
    {
        shoppinglist = new ArrayList<ShoppingInfo>();
        ShoppingInfo shoppingInfo = new ShoppingInfo();
        shoppinglist.add(shoppingInfo);
        ShoppingInfo shoppingInfo2 = new ShoppingInfo();
        shoppinglist.add(shoppingInfo2);
        ShoppingInfo shoppingInfo3 = new ShoppingInfo();
        shoppinglist.add(shoppingInfo3);
        ShoppingInfo shoppingInfo4 = new ShoppingInfo();
        shoppinglist.add(shoppingInfo4);
        upShoppingDate(shoppinglist);
    }

    /**
     * Adds one inflated item view per list entry to ll_shopping; the entries' contents are never
     * read, so only the list size matters. Each row's root LinearLayout is rescaled through
     * SupportDisplay before the row is attached. Calling this again appends rows without clearing
     * the existing ones.
     */
    private void upShoppingDate(List<ShoppingInfo> shoppinglist) {
        for(int i=0;i<shoppinglist.size();i++)
        {
            View shoppingItemChild = LayoutInflater.from(this).inflate(R.layout.activity_dinghuo_xiadan_shopping_item, null);
            LinearLayout llLayout = (LinearLayout) shoppingItemChild.findViewById(R.id.ll_dinghuo_xiadan_shopping_item_root);
            SupportDisplay.resetAllChildViewParam(llLayout);
            ll_shopping.addView(shoppingItemChild);
        }
    }

    @Override
    protected void resetLayout() {
        
 // 重新整理layout    
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.Rl_dinghuo_xiadan_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        super.resetLayout();
        ll_shopping = (LinearLayout) findViewById(R.id.ll_shopping_View);
        findViewById(R.id.tv_dinghuo_xiadan_finish).setOnClickListener(this);
        
    }
        
    /**
     * Only the finish text registers this listener; any other id falls through to default and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.tv_dinghuo_xiadan_finish:
                intent.setClass(DingHuoXiaDingDanActivity.this, DingHuoStatusActivity.class);
                baseStartActivity(intent);
                break;
            default:
                break;
        }
    }
    
}
