/*
 * Declares a single callback that receives an int position.
 */
package com.customer.volive.ontimeapp.DataModels;

public interface AdapterCallBack {
    void onClickCallback(int position);
}
