/*
 * Reads api.properties from the classpath once, at construction, and exposes its groupId,
 * artifactId and version entries as strings.
 */
package com.zennorel.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public class ApiProperties {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApiProperties.class);

    private static final String GROUP_ID = "groupId";
    private static final String ARTIFACT_ID = "artifactId";
    private static final String VERSION = "version";
    private static final String FILE_NAME = "api.properties";

    /**
     * Stays null when the file cannot be opened, which is why every getter checks for null.
     */
    private Properties properties;

    public ApiProperties() {
        try (InputStream inputStream = new ClassPathResource(FILE_NAME).getInputStream()) {
            properties = new Properties();
            properties.load(inputStream);
            LOGGER.info("Loaded properties from '{}'. properties={}", FILE_NAME, properties);
        } catch (IOException e) {
            // The failure is only logged, so construction does not fail on an IOException and the
            // getters then return empty strings.
            LOGGER.error("Failed loading properties from '{}'.", FILE_NAME);
        }
    }

    public String getGroupId() {
        // A missing key also yields an empty string rather than null.
        return properties != null ? properties.getProperty(GROUP_ID, "") : "";
    }

    public String getArtifactId() {
        return properties != null ? properties.getProperty(ARTIFACT_ID, "") : "";
    }

    public String getVersion() {
        return properties != null ? properties.getProperty(VERSION, "") : "";
    }
}
