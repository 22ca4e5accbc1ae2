/*
 * Abstract base that keeps a Context and a parameter array for subclasses, which must supply the
 * OnCreate and Refresh callbacks.
 */
package com.elvezo.viewshop;

import android.content.Context;

import com.elvezo.tabview.OnCreate;
import com.elvezo.tabview.Refresh;

public abstract class TabShop implements OnCreate,Refresh{
    protected Context context;
    protected Object[] parameters;

    public TabShop(Context context, Object... parameters){
        this.context = context;
        this.parameters = parameters;
    }
}
