/*
 * Scans the main source tree for atlas region names passed to the image, button and region calls.
 * It then checks that each name resolves in the atlas the running game loaded. Names the code puts
 * together at runtime are added by hand, because the scan cannot see them.
 */
package com.melvevio.caveman;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

public class ResourcesTest extends GameTest {

	/** Region names written in the code, plus those it builds from parts. */
	private List<String> regionNames() throws IOException {
		List<String> names = new ArrayList<String>();
		// Group 2 is the first quoted name after the call. Group 4 is an optional second quoted
		// name after a comma, as in a call given two regions.
		Pattern call = Pattern.compile("(createImage|getRegion|createButton|MuteBtn|clipRegion =) ?\\(? ?\"([^\"]+)\"(, ?\"([^\"]+)\")?");
		// Needs the basedir system property to point at the project root.
		try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("basedir"), "src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Matcher m = call.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					names.add(m.group(2));
					if (m.group(4) != null) names.add(m.group(4));
				}
			}
		}
		// The debris names are built from a prefix and the numbers 1 to 5, so no literal string
		// for them appears in the source.
		for (int i = 1; i <= 5; i++) {
			names.add("debris" + i);
			names.add("pdebris" + i);
		}
		return names;
	}

	@Test
	public void everyRegionTheCodeAsksForIsInTheAtlas() throws IOException {
		start();
		List<String> names = regionNames();
		// Guards against a scan that finds nothing, which would let the loop below pass with no
		// checks.
		assertTrue(names.contains("enemy6") && names.contains("out/sound_strip") && names.contains("hero"));
		// The name is the failure message, so a missing region is reported by name.
		for (String name : names) assertNotNull(name, Caveman.getRegion(name));
		assertNotNull(Caveman.font72);
		assertNotNull(Caveman.media);
	}
}
