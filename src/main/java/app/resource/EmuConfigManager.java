/*
 * Keeps one shared game configuration, read from a JSON file beside the appName path, and pushes
 * it to the native library. applyConfigToNative loads the file on first need and sends either -99
 * defaults or the config's values, plus 1 or 0 for whether the title id is listed.
 * onSettingUpdated marks per-key override flags. resetSetting uses them to restore a stored string
 * value, or to clear the config field to -99 and raise needsApply for applyIfChanged.
 */
package app.resource;

import android.text.TextUtils;

import com.norvinor.bean.ConfigBean;
import com.norvinor.library.EmulatorSettings;
import com.alibaba.fastjson.JSON;

import app.model.IntSetting;
import app.model.Setting;

import app.model.SettingUpdate;

import app.settings.FileUtils;

import java.io.File;

import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.NativeLibrary;

/**
 * 模拟器配置管理器（单例）
 * 集中管理游戏配置逻辑，包括：
 * - 配置读取和应用
 * - 设置覆盖检测
 * - 重置设置
 */
public class EmuConfigManager {
    
    public static EmuConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily.
     */
    private static class SingletonHolder {
        private static EmuConfigManager INSTANCE = new EmuConfigManager();
    }
    
    /**
     * Null until loadConfig parses the file or setConfig supplies one; applyConfigToNative retries
     * loading on each call while it stays null.
     */
    private ConfigBean config;
    /**
     * Matched ignoring case by isTitleInList; a null or empty id never matches.
     */
    private static final String[] titleIds = {
            "000400000F700000",
            "000400000F700100",
            "000400000F700200",
            "000400000F70CC00",
            "000400000F70CD00",
            "000400000F70C100",
            "000400000F700800",
            "000400000F701700",
            "000400000F700900",
            "00040000000CCE00",
            "00040000000CC000",
            "00040000000CCF00",
            "0004000000127500",
            "0004000000161300",
            "00040000001B8700"
    };
    
    /**
     * Per-setting values as strings, written by the setters and applied by resetSetting when that
     * setting is not overridden; an empty string means nothing to apply.
     */
    public String asyncGpuValue = "";
    public String shadersAccurateMulValue = "";
    public String regionValue = "";
    public String languageValue = "";
    public String new3dsValue = "";
    
    /**
     * Set by onSettingUpdated when the matching key changes, cleared again by resetSetting.
     */
    public boolean asyncGpuOverridden = false;
    public boolean shadersOverridden = false;
    public boolean regionOverridden = false;
    public boolean languageOverridden = false;
    public boolean new3dsOverridden = false;
    
    /**
     * Raised by resetSetting after it clears an overridden field, consumed by applyIfChanged.
     */
    public boolean needsApply = false;
    
    private EmuConfigManager() {}
    
    private boolean isTitleInList(String titleId) {
        if (TextUtils.isEmpty(titleId)) {
            return false;
        }
        
        for (String id : titleIds) {
            if (id.equalsIgnoreCase(titleId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true only for an empty value, leaving the setting unchanged; otherwise it casts to
     * IntSetting and parses, so "2" sets 2, a failure is printed and swallowed, and false comes
     * back either way.
     */
    private boolean parseAndSet(Setting setting, String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        try {
            ((IntSetting) setting).setValue(Integer.parseInt(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private void loadConfig() {
        // The file sits in the parent directory of the appName path, the same place saveConfig
        // writes.
        File file = new File(EmulatorSettings.appName);
        File configFile = new File(file.getParent(), ".config.aiwu");
        String json = FileUtils.readText(configFile);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ConfigBean bean = JSON.parseObject(json, ConfigBean.class);
        if (bean != null) {
            config = bean;
        }
    }
    
    public void applyConfigToNative(String titleId) {
        boolean validGame = isTitleInList(titleId);
        
        if (config == null) {
            loadConfig();
        }
        // Checked again because loadConfig leaves config null on an empty file or a null parse
        // result.
        if (config == null) {
            // 未加载到配置时，使用默认值
            NativeLibrary.SetMyConfigValue(
                    -99,
                    -99,
                    -99,
                    -99,
                    validGame ? 1 : 0
            );
            NativeLibrary.SetRunningSettings(new boolean[]{false, false, false, false, false, false});
        } else {
            NativeLibrary.SetMyConfigValue(
                    config.getUseAsynchronousGpuEmulation(), // UseAsynchronousGpuEmulation
                    config.getShadersAccurateMul(), // ShadersAccurateMul
                    config.getRegionValue(), // Region
                    config.getLanguage(), // Language
                    validGame ? 1 : 0
            );
            // A font of -99 skips installation; otherwise the font is stored in AppSettings only
            // when RomUtils reports the install succeeded.
            int fontType = config.getFont();
            if (fontType != -99) {
                if (RomUtils.installFontByType(fontType)) {
                    AppSettings.getInstance().setFont(fontType);
                }
            }
            // Only the first two of the six flags come from the config, each true only when its
            // value is exactly 1.
            NativeLibrary.SetRunningSettings(new boolean[]{
                    config.getSkipSlowDraw() == 1,  // SkipSlowDraw
                    config.getFmvHack() == 1,        // FmvHack
                    false,
                    false,
                    false,
                    false
            });
        }
    }
    
    public void onSettingUpdated(SettingUpdate setting) {
        // Keys are compared ignoring case; keys outside the five known ones change nothing.
        if (setting == null) {
            return;
        }
        if (setting.getKey().equalsIgnoreCase("use_asynchronous_gpu_emulation")) {
            asyncGpuOverridden = true;
        } else if (setting.getKey().equalsIgnoreCase("shaders_accurate_mul")) {
            shadersOverridden = true;
        } else if (setting.getKey().equalsIgnoreCase("is_new_3ds")) {
            new3dsOverridden = true;
        } else if (setting.getKey().equalsIgnoreCase("region_value")) {
            regionOverridden = true;
        } else if (setting.getKey().equalsIgnoreCase("language")) {
            languageOverridden = true;
        }
    }
    
    /**
     * 重置设置为游戏配置
     * 设置为空或无配置值时返回 true
     */
    public boolean resetSetting(Setting setting) {
        if (setting == null) {
            return true;
        }
        
        // Each known key follows one path: when not overridden, the stored string goes through
        // parseAndSet and its result is returned; when overridden, the config field becomes -99,
        // the flag clears, needsApply rises and false is returned, as it is for unknown keys.
        String key = setting.getKey();
        
        if (key.equalsIgnoreCase("use_asynchronous_gpu_emulation")) {
            if (!asyncGpuOverridden) {
                return parseAndSet(setting, asyncGpuValue);
            }
            if(config != null) {
                config.setUseAsynchronousGpuEmulation(-99);
            }
            asyncGpuOverridden = false;
            needsApply = true;
            
        } else if (key.equalsIgnoreCase("shaders_accurate_mul")) {
            if (!shadersOverridden) {
                return parseAndSet(setting, shadersAccurateMulValue);
            }
            if(config != null) {
                config.setShadersAccurateMul(-99);
            }
            shadersOverridden = false;
            needsApply = true;

        } else if (key.equalsIgnoreCase("region_value")) {
            if (!regionOverridden) {
                return parseAndSet(setting, regionValue);
            }
            if(config != null) {
                config.setRegionValue(-99);
            }
            regionOverridden = false;
            needsApply = true;

        } else if (key.equalsIgnoreCase("language")) {
            if (!languageOverridden) {
                return parseAndSet(setting, languageValue);
            }
            if(config != null) {
                config.setLanguage(-99);
            }
            languageOverridden = false;
            needsApply = true;

        } else if (key.equalsIgnoreCase("is_new_3ds")) {
            // is_new_3ds has no config field, so an overridden reset only clears the flag and
            // raises needsApply.
            if (!new3dsOverridden) {
                return parseAndSet(setting, new3dsValue);
            }
            new3dsOverridden = false;
            needsApply = true;
        }
        
        return false;
    }
    
    public void applyIfChanged() {
        if (needsApply) {
            // needsApply is cleared whether or not config exists, so with no config the pending
            // change is dropped; the id passed on is CitraApplication.getUserPath().
            if (config != null) {
                applyConfigToNative(CitraApplication.getUserPath());
            }
            needsApply = false;
        }
    }
    
    /**
     * Writes the bean as JSON to the file loadConfig reads but leaves the in-memory config as it
     * was; setConfig replaces that.
     */
    public void saveConfig(ConfigBean bean) {
        if (bean == null) {
            return;
        }
        File file = new File(EmulatorSettings.appName);
        File configFile = new File(file.getParent(), ".config.aiwu");
        String data = JSON.toJSONString(bean);
        FileUtils.writeText(configFile, data);
    }
    
    public void setConfig(ConfigBean config) {
        this.config = config;
    }
    
    public void setShadersAccurateMulValue(String value) {
        this.shadersAccurateMulValue = value;
    }

    public void setAsyncGpuValue(String value) {
        this.asyncGpuValue = value;
    }
    
    public void setNew3dsValue(String value) {
        this.new3dsValue = value;
    }

    public void setLanguageValue(String value) {
        this.languageValue = value;
    }

    public void setRegionValue(String value) {
        this.regionValue = value;
    }
}
