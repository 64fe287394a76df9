/*
 * Exercises Dao through Robolectric's SQLite, with each test starting from an empty database. On
 * the local table, insert skips a name already stored, and update leaves a column alone when its
 * new value is empty. Label search covers both the label and customLabel columns. The cloud table
 * keeps one row per photoNo and matches labels exactly. Empty results come back as null rather
 * than as empty lists.
 */
package com.raldetix.ttalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album and cloud tables through the real SQLite: the rules the albums and the upload rest on. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * createTime and filePath are derived from the name, so rows differ without extra arguments.
	 * The sign is the only other field each test sets on purpose.
	 */
	private static PhotoModel photo(String name, String sign, String label, String customLabel) {
		PhotoModel photo = new PhotoModel();
		photo.setPhotoName(name);
		photo.setSign(sign);
		photo.setCreateTime("2026-12-0" + name.length());
		photo.setFilePath("/photos/" + name);
		photo.setLabel(label);
		photo.setCustomLabel(customLabel);
		return photo;
	}

	@Test
	public void insertSkipsANameAlreadyStored() {
		// The second a.jpg is dropped even though its sign differs. The row kept is the first one,
		// with sign s1, and query returns it first.
		new Dao(context).insert(Arrays.asList(photo("a.jpg", "s1", null, null), photo("a.jpg", "s2", null, null),
				photo("bb.jpg", "s3", null, null)));
		List<PhotoModel> rows = new Dao(context).query();
		assertEquals(2, rows.size());
		assertEquals("s1", rows.get(0).getSign());
	}

	@Test
	public void updateWritesOnlyNonEmptyFieldsAndQueryByLabelMatchesEitherColumn() {
		new Dao(context).insert(Arrays.asList(photo("a.jpg", "s1", null, null), photo("bb.jpg", "s2", null, null),
				photo("ccc.jpg", "s3", null, null)));
		// a.jpg gets both a JSON label and the custom label 风景. bb.jpg gets only a comma-joined
		// custom label and a null label.
		new Dao(context).update(Arrays.asList(photo("a.jpg", "s1", "{\"tagOne\":[\"风景\"]}", "风景"),
				photo("bb.jpg", "s2", null, "人物,特别")));
		// An update whose fields are all empty must leave the labels that s1 already has
		// untouched. The assertions below read 风景 back.
		new Dao(context).update(Arrays.asList(photo("", "s1", "", "")));

		List<PhotoModel> landscape = new Dao(context).queryByLabel("风景");
		assertEquals(1, landscape.size());
		assertEquals("s1", landscape.get(0).getSign());
		assertEquals("a.jpg", landscape.get(0).getPhotoName());
		assertEquals("风景", landscape.get(0).getCustomLabel());

		// 特别 is only the second item of "人物,特别", so the match is not limited to a whole column
		// value.
		List<PhotoModel> special = new Dao(context).queryByLabel("特别");
		assertEquals("s2", special.get(0).getSign());
		assertEquals(1, special.size());
		// A label that no row carries gives null, not an empty list.
		assertNull(new Dao(context).queryByLabel("动物"));
	}

	@Test
	public void anEmptyTableGivesNullAndCloudLabelsMatchExactly() {
		// Both tables start empty and both queries give null.
		assertNull(new Dao(context).query());
		assertNull(new Dao(context).queryCloud());

		CloudPhoto photo = new CloudPhoto();
		photo.setPhotoName("p1.jpg");
		photo.setPhotoNo("p1");
		photo.setBuildTime("2026-12-01");
		// The same photo is inserted twice, and queryCloud below must still count one row.
		new Dao(context).insertCloud(Arrays.asList(photo, photo));
		CloudPhoto labelled = new CloudPhoto();
		labelled.setPhotoNo("p1");
		labelled.setLabel("植物");
		CloudPhoto unlabelled = new CloudPhoto();
		unlabelled.setPhotoNo("p1");
		unlabelled.setLabel("");
		// The second update's empty label must not wipe the 植物 that the first update set on the
		// same photoNo.
		new Dao(context).updateCloud(Arrays.asList(labelled, unlabelled));

		assertEquals(1, new Dao(context).queryCloud().size());
		assertEquals("p1", new Dao(context).queryByLabelCloud("植物").get(0).getPhotoNo());
		// A prefix of a stored label does not match, unlike the local queryByLabel above.
		assertNull(new Dao(context).queryByLabelCloud("植"));
	}
}
