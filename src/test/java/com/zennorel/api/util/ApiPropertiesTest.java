/*
 * Checks that ApiProperties reports the group id, artifact id and version of the build; the
 * expected strings have to follow the build's coordinates.
 */
package com.zennorel.api.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiPropertiesTest {

  @Test
  public void readsTheBuiltCoordinates() {
    ApiProperties properties = new ApiProperties();

    assertEquals("com.zennorel", properties.getGroupId());
    assertEquals("api-util", properties.getArtifactId());
    assertEquals("1.0.0-SNAPSHOT", properties.getVersion());
  }
}
