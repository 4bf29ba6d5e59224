/*
 * Read-only word record with a description, dialect id and name, and voice mean and voice guide
 * strings.
 */
package com.evrevex.lichdialect.entity;

public class WordEntity {
    /**
     * WordFragment builds these with a default Gson, so the JSON keys must match these capitalised
     * field names exactly.
     */
    private String Id;
    private String Word;
    private String Description;
    private String DialectId;
    private String DialectName;
    private String VoiceMean;
    private String VoiceGuide;

    public String getId() {
        return Id;
    }

    public String getDialectId() {
        return DialectId;
    }

    public String getDialectName() {
        return DialectName;
    }

    public String getWord() {
        return Word;
    }

    public String getDescription() {
        return Description;
    }

    public String getVoiceMean() {
        return VoiceMean;
    }

    public String getVoiceGuide() {
        return VoiceGuide;
    }
}
