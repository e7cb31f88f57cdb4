package com.galdaren.neoadnvideocamera;

import android.app.Activity;
import android.content.Context;

/**
 * Textos del panel de informacion
 */
public class StringHelper {

    private Context context;

    public StringHelper(Activity activity, Context context) {
        this.context = context;
    }

    /**
     * Devuelve el texto que corresponde a la pestaña pulsada
     * @param title Texto de la pestaña (Info, News, Functions, About, Features)
     * @return String vacio si no es ninguna de ellas
     */
    public String getMessageInfo(String title) {
        int[][] pestanas = {
                {R.string.info_text_info, R.string.info_msg_info},
                {R.string.info_text_news, R.string.info_msg_news},
                {R.string.info_text_func, R.string.info_msg_func},
                {R.string.info_text_abou, R.string.info_msg_abou},
                {R.string.info_text_feat, R.string.info_msg_feat}};
        for (int[] pestana : pestanas) {
            if (context.getString(pestana[0]).equalsIgnoreCase(title)) {
                return context.getString(pestana[1]);
            }
        }
        return "";
    }
}
