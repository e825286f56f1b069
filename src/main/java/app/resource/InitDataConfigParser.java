/*
 * Extends init-data parsing to read an optional "Config" object and hand the result to the parsed
 * bean. parseExtra builds a ConfigBean, writing -99 for each absent integer; onBeanParsed then
 * stores the held config on the bean, so parseExtra must run first or the bean receives null.
 */
package app.resource;

import com.norvinor.bean.ConfigBean;
import com.norvinor.bean.InitDataBean;
import com.alibaba.fastjson.JSONObject;

import app.cheat.CheatCallback;

/**
 * 解析初始化数据中的 Config 配置
 */
public abstract class InitDataConfigParser<T extends InitDataBean> extends CheatCallback<T> {

    private ConfigBean config = null;

    @Override
    public void parseExtra(JSONObject data) {
        super.parseExtra(data);
        JSONObject configJson = data.getJSONObject("Config");
        if (configJson != null) {
            config = new ConfigBean();

            // getInteger returns null for a missing key, which becomes -99; e.g.
            // {"Config":{"font":2}} gives font 2 and -99 for the other six fields.
            Integer useAsyncGPU = configJson.getInteger("use_asynchronous_gpu_emulation");
            config.setUseAsynchronousGpuEmulation(useAsyncGPU == null ? -99 : useAsyncGPU);
            Integer shaderMul = configJson.getInteger("shaders_accurate_mul");
            config.setShadersAccurateMul(shaderMul == null ? -99 : shaderMul);
            Integer regionValue = configJson.getInteger("region_value");
            config.setRegionValue(regionValue == null ? -99 : regionValue);
            Integer language = configJson.getInteger("language");
            config.setLanguage(language == null ? -99 : language);
            Integer font = configJson.getInteger("font");
            config.setFont(font == null ? -99 : font);
            Integer skipSlowDraw = configJson.getInteger("skip_slow_draw");
            config.setSkipSlowDraw(skipSlowDraw == null ? -99 : skipSlowDraw);
            Integer fmv_hack = configJson.getInteger("fmv_hack");
            config.setFmvHack(fmv_hack == null ? -99 : fmv_hack);
        }
    }

    @Override
    public void onBeanParsed(T data) {
        super.onBeanParsed(data);
        data.setConfig(config);
    }
}
