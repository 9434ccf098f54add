/*
 * Subclassing Gson's TypeToken keeps List<CityBean> in the superclass signature, so getType
 * returns the parameterized list type.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.CityBean;

import java.util.List;

class CityListTypeToken extends TypeToken<List<CityBean>> {
    final CityListLoader loader;

    CityListTypeToken(CityListLoader loader) {
        this.loader = loader;
    }
}
