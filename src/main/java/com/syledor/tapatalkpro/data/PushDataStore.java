/*
 * Persists merged push records as JSON strings in SharedPreferences, one entry per type, forum and
 * item. save writes a record and find reads one back, while load and delete work on every record
 * of a type by key prefix. parse turns stored JSON back into a PushDataBean and returns null for
 * anything it cannot read, so callers see a bad entry as absent.
 */
package com.syledor.tapatalkpro.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pushes behind the notifications in the shade, merged per type, forum and item: a private
 * preferences file of JSON records keyed "type|fid|pid".
 */
public class PushDataStore {
    private final SharedPreferences prefs;

    public PushDataStore(Context context) {
        prefs = context.getSharedPreferences("push_data_store", Context.MODE_PRIVATE);
    }

    /**
     * For example, type "sub", fid "12" and pid "345" give "sub|12|345". Concatenation writes a
     * null fid or pid as the text "null", so find with nulls matches save with nulls.
     */
    private static String key(String type, String fid, String pid) {
        return type + "|" + fid + "|" + pid;
    }

    /** The record of the type, forum and item, or null. */
    public PushDataBean find(String type, String fid, String pid) {
        return parse(prefs.getString(key(type, fid, pid), null));
    }

    /** Adds the record or replaces the one with the same type, forum and item. */
    public void save(PushDataBean bean) {
        try {
            JSONArray contents = new JSONArray();
            // JSONObject.put with a null value removes the key, so a null field is stored as
            // absent and parse reads it back as null.
            for (PushContent c : bean.getPushContents()) {
                contents.put(new JSONObject().put("author", c.author).put("authorid", c.authorid)
                        .put("title", c.title).put("content", c.content));
            }
            JSONObject o = new JSONObject().put("type", bean.getType()).put("fid", bean.getFid())
                    .put("pid", bean.getPid()).put("count", bean.getCount()).put("contents", contents);
            // commit writes synchronously and its result is ignored. The key is rebuilt from the
            // bean, so it equals the key find builds.
            prefs.edit().putString(key(bean.getType(), bean.getFid(), bean.getPid()), o.toString()).commit();
        } catch (Exception e) {
            // A JSON error is only logged. Because commit is never reached, any earlier record
            // under the key stays.
            e.printStackTrace();
        }
    }

    /** Every record of the type; empty when there is none. */
    public ArrayList<PushDataBean> load(String type) {
        // The records come in the map's iteration order, which is not set.
        ArrayList<PushDataBean> list = new ArrayList<PushDataBean>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // The separator is part of the prefix, so type "sub" does not pick up keys of type
            // "subx".
            if (e.getKey().startsWith(type + "|")) {
                PushDataBean bean = parse((String) e.getValue());
                // An entry that fails to parse is skipped instead of failing the whole load.
                if (bean != null) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /** Drops every record of the type, as when its notification has been opened. */
    public void delete(String type) {
        // All removals go through one editor and one commit, so the type's records disappear
        // together.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(type + "|")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    private static PushDataBean parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            PushDataBean bean = new PushDataBean();
            bean.setType(o.optString("type"));
            // isNull is checked first, so a missing or JSON-null fid becomes Java null rather than
            // the empty string optString would give. That keeps the rebuilt key equal to the one
            // save used.
            bean.setFid(o.isNull("fid") ? null : o.optString("fid"));
            bean.setPid(o.isNull("pid") ? null : o.optString("pid"));
            // A missing count reads as 0.
            bean.setCount(o.optInt("count"));
            JSONArray contents = o.optJSONArray("contents");
            ArrayList<PushContent> list = new ArrayList<PushContent>();
            // A record without a contents array gets an empty list, not null.
            for (int i = 0; contents != null && i < contents.length(); i++) {
                // getJSONObject throws on an element that is not an object, and the catch then
                // turns the whole record into null.
                JSONObject c = contents.getJSONObject(i);
                PushContent pc = new PushContent();
                pc.author = c.isNull("author") ? null : c.optString("author");
                pc.authorid = c.isNull("authorid") ? null : c.optString("authorid");
                pc.title = c.isNull("title") ? null : c.optString("title");
                pc.content = c.isNull("content") ? null : c.optString("content");
                list.add(pc);
            }
            bean.setPushContents(list);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
