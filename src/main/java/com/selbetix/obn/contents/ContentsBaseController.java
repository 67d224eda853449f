package com.selbetix.obn.contents;

import app.api.ContentsController2;
import app.api.Controller;

import app.listener.WeatherListener;

import android.content.Context;

import com.selbetix.obn.OBNManager;

import java.util.Date;

/**
 * Base of the contents controllers: a service without a contents server starts no request and
 * answers false.
 */
public class ContentsBaseController implements Controller, ContentsController2 {
    protected int mServiceId;

    @Override
    public void init(Context context, int serviceId, String serviceHomeDir) {
        mServiceId = serviceId;
    }

    @Override
    public void activate() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean checkPermission() {
        return OBNManager.getInstance().checkPermission(OBNManager.MODULE_CONTENTS);
    }

    @Override
    public boolean getWeatherInfo(Date date, String shortName, WeatherListener listener) {
        return false;
    }
}
