package com.raldetix.ttalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every packaged resource has the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void eachIdOfRJavaNamesThePackagedResourceOfThatName() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int packaged = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				int id = field.getInt(null);
				String name;
				try {
					name = resources.getResourceName(id);
				} catch (Resources.NotFoundException absent) {
					continue;
				}
				assertEquals("com.raldetix.ttalbum:" + type.getSimpleName() + "/" + field.getName(), name);
				packaged++;
			}
		}
		assertTrue(packaged > 100);
	}
}
