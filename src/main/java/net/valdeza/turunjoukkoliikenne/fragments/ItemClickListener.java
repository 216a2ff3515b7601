/*
 * Handles a tap on a shop list row by acting on the ShopFragment reached through the row owner's
 * listener. An item with rowType 0 becomes the selected parent category, and its heading is shown.
 * Any other item is loaded as a single product. Nothing happens when the owner has no listener or
 * the row has no JSON item.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.support.v4.media.session.u;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

class ItemClickListener implements View.OnClickListener {


     @Override
     public void onClick(View v) {
          if(this.holder.owner.listener != null) {
               PlaceholderListener listener = this.holder.owner.listener;

               ItemViewHolder itemHolder=this.holder;

               JSONObject data = itemHolder.item;

               int dataIndex = itemHolder.rowType;

               View itemView = itemHolder.itemView;

               // This cast works only for a ShopFragmentCallback; any other PlaceholderListener
               // throws ClassCastException here.
               ShopFragmentCallback callback = (ShopFragmentCallback)listener;

               if(data != null) {
                    if(dataIndex==0) {
                         callback.shopFragment.parentCategory = data;
                         callback.shopFragment.mainHeading.setVisibility(View.VISIBLE);
                         // A category without an id selects "".
                         String parentId = callback.shopFragment.parentCategory.optString("id", "");
                         // The heading text is the string u.J returns for the stored category.
                         String categoryName=  u.J(callback.shopFragment.parentCategory);
                         callback.shopFragment.categoryHeading.setText(categoryName);
                         callback.shopFragment.adapter.selectCategory(parentId);
                    }
                    else {
                         String productId=data.optString("id");
                         // The list holds one id; optString without a default gives "" when "id"
                         // is missing.
                         ArrayList products = new ArrayList<String>();
                         products.add(productId);
                         ShopFragment.loadProducts(callback.shopFragment, products);
                    }
               }

          }
     }

     ItemClickListener( ItemViewHolder holder,ItemAdapter adapter) {
          this.holder = holder;
     }

     final ItemViewHolder holder;
}
