/*
 * Describes a subforum. It is built empty and filled by setters, or filled all at once by the full
 * constructor that the entity needs. The composite key "forum|subforum" built by getId drives both
 * the row key and equality, so equal objects always share a hash. The flags are stored boxed so
 * that a row can hold null, and the getters read null as false.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A subforum (or category) of a forum: the app's subforum bean and the greenDAO entity of
 * SubforumDao. Level 0 is a root category; categoryForumId names the root the subforum hangs
 * under. Two subforums are equal when forum id and subforum id match.
 */
public class Subforum implements Serializable {

    private String tapatalkForumId;
    private String subforumId;
    private String name;
    private String description;
    private String logoUrl;
    private String parentForumId;
    private String categoryForumId;
    /**
     * Boxed so that columns left empty stay null instead of taking a default.
     */
    private Integer level;
    private Boolean subOnly;
    private Boolean canSubscribe;
    private Boolean subscribe;

    public Subforum() {
    }

    public Subforum(String tapatalkForumId, String subforumId, String name, String description, String logoUrl,
                    String parentForumId, String categoryForumId, Integer level, Boolean subOnly,
                    Boolean canSubscribe, Boolean subscribe) {
        this.tapatalkForumId = tapatalkForumId;
        this.subforumId = subforumId;
        this.name = name;
        this.description = description;
        this.logoUrl = logoUrl;
        this.parentForumId = parentForumId;
        this.categoryForumId = categoryForumId;
        this.level = level;
        this.subOnly = subOnly;
        this.canSubscribe = canSubscribe;
        this.subscribe = subscribe;
    }

    /** The row key of SubforumDao: "tapatalkForumId|subforumId". */
    public String getId() {
        // Example: forum 12 and subforum 7 give "12|7". A null part is written as the text "null".
        return tapatalkForumId + "|" + subforumId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getParentForumId() {
        return parentForumId;
    }

    public void setParentForumId(String parentForumId) {
        this.parentForumId = parentForumId;
    }

    public String getCategoryForumId() {
        return categoryForumId;
    }

    public void setCategoryForumId(String categoryForumId) {
        this.categoryForumId = categoryForumId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /** True when the subforum only holds subforums, so it takes no topics of its own. */
    public Boolean isSubOnly() {
        // Boolean.TRUE.equals turns both null and false into false.
        return Boolean.TRUE.equals(subOnly);
    }

    public void setSubOnly(Boolean subOnly) {
        this.subOnly = subOnly;
    }

    public boolean canSubscribe() {
        return Boolean.TRUE.equals(canSubscribe);
    }

    public void setCanSubscribe(Boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isSubscribe() {
        return Boolean.TRUE.equals(subscribe);
    }

    /**
     * Takes a primitive, so this setter can never store null, unlike the others.
     */
    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public boolean equals(Object o) {
        // Goes through getId, so objects match only when both ids match, and the other fields are
        // ignored.
        return o instanceof Subforum && getId().equals(((Subforum) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
