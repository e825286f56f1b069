/*
 * Checks that every resource number pinned in the values/public*.xml files is the number both in
 * the app's fixed-id classes and in the generated R class. It collects all those files, pulls each
 * type, name and id entry out with a regex, and compares both fields by reflection. The path is
 * relative, so the test has to run with the module folder as its working directory.
 */
package com.norvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.norvinor.citra.R;
import org.junit.Test;

/**
 * The code reads resources through fixed numbers (app.resource.*Ids); public.xml pins each one it
 * uses (values/public*.xml), and the resource build must give it the table's number.
 */
public class ResourceIdsTest {
    @Test
    public void everyPinnedNameCarriesItsTableNumber() throws Exception {
        // Each resource type maps to its pair of classes, the fixed-number class first and R
        // second. An entry of a type missing here gives a null pair and fails the test.
        Map<String, Class<?>[]> tables = new HashMap<>();
        tables.put("layout", new Class<?>[]{app.resource.LayoutIds.class, R.layout.class});
        tables.put("id", new Class<?>[]{app.resource.ViewIds.class, R.id.class});
        tables.put("string", new Class<?>[]{app.resource.StringIds.class, R.string.class});
        tables.put("drawable", new Class<?>[]{app.resource.DrawableIds.class, R.drawable.class});
        tables.put("color", new Class<?>[]{app.resource.ColorResIds.class, R.color.class});
        tables.put("dimen", new Class<?>[]{app.resource.Dimens.class, R.dimen.class});
        tables.put("style", new Class<?>[]{app.resource.StyleIds.class, R.style.class});
        StringBuilder xml = new StringBuilder();
        for (File f : new File("src/main/res/values").listFiles((d, n) -> n.startsWith("public"))) {
            xml.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        // The attributes must appear in the order type, name, id, separated by single spaces; an
        // entry written any other way is not matched and so not checked.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"").matcher(xml);
        int checked = 0;
        while (m.find()) {
            Class<?>[] pair = tables.get(m.group(1));
            // Dots in names, as in style names, become underscores, the form R fields take;
            // "Theme.App" is looked up as Theme_App.
            String field = m.group(2).replace('.', '_');
            // Parsing as a long and narrowing keeps the bit pattern of ids above 0x7FFFFFFF, which
            // Integer.parseInt would reject.
            int pinned = (int) Long.parseLong(m.group(3), 16);
            assertEquals(m.group(2), pair[0].getField(field).getInt(null), pinned);
            assertEquals(m.group(2), pinned, pair[1].getField(field).getInt(null));
            checked++;
        }
        // This fails the test if no entry matched at all, rather than passing with nothing
        // checked.
        assertTrue(checked > 0);
        // The entry layout is compared directly as well, even if no public file pins it.
        assertEquals(app.resource.LayoutIds.emu_lib_activity_entry, R.layout.emu_lib_activity_entry);
    }
}
