package com.cyvenor.fusion.network.response;

/**
 * title, description, coverUrl and actors start null, while director, region, language, genre and
 * rating start as "". Getters return fields as-is, so only the first four need null checks when
 * never set.
 */
public class VideoInfoEntity extends Entity {

    private String title;
    private String description;
    /**
     * null until setCoverUrl is called.
     */
    private String coverUrl = null;
    private String director = "";
    private String region = "";
    private String language = "";
    private String actors;
    private String genre = "";
    private String rating = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String value) {
        this.coverUrl = value;
    }

    public String getDirector() {
        return director;
    }

    public void setActors(String value) {
        this.actors = value;
    }

    public String getRegion() {
        return region;
    }

    public void setGenre(String value) {
        this.genre = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setRating(String value) {
        this.rating = value;
    }

    public String getActors() {
        return actors;
    }

    public String getGenre() {
        return genre;
    }

    public String getRating() {
        return rating;
    }
}
