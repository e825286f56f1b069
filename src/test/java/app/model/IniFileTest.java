package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readTypesValuesAndWritesThemBack() throws Exception {
        File ini = tmp.newFile("config-25game.ini");
        Files.write(ini.toPath(), ("# comment\n[Renderer]\nresolution_factor = 2\nshow_fps=1\nfactor_3d = 0.5\n"
                + "[Audio]\noutput_engine = auto\n").getBytes(StandardCharsets.UTF_8));

        Map<String, SettingSection> sections = IniFile.read(ini);
        SettingSection renderer = sections.get("Renderer");
        assertEquals(2, ((IntSetting) renderer.getSetting("resolution_factor")).getValue());
        assertEquals(1, ((IntSetting) renderer.getSetting("show_fps")).getValue());
        assertEquals(0.5f, ((FloatSetting) renderer.getSetting("factor_3d")).getValue(), 0f);
        assertEquals("auto", ((StringSetting) sections.get("Audio").getSetting("output_engine")).getValue());
        assertNull(renderer.getSetting("missing"));

        ((IntSetting) renderer.getSetting("resolution_factor")).setValue(4);
        renderer.putSetting(new IntSetting("use_hw_shader", "Renderer", 1));
        File out = new File(tmp.getRoot(), "config/out.ini");
        IniFile.write(out, sections);

        Map<String, SettingSection> again = IniFile.read(out);
        assertEquals(4, ((IntSetting) again.get("Renderer").getSetting("resolution_factor")).getValue());
        assertEquals(1, ((IntSetting) again.get("Renderer").getSetting("use_hw_shader")).getValue());
        assertEquals("auto", again.get("Audio").getSetting("output_engine").getValueAsString());
    }

    @Test
    public void missingFileGivesNoSections() throws Exception {
        assertTrue(IniFile.read(new File(tmp.getRoot(), "none.ini")).isEmpty());
    }
}
