/*
 * Holds a channel's settings, member text fields, read-sequence counters and live talker state as
 * public fields with no behavior.
 */
package com.belletor.pttlib.service.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Channel {

    public boolean isTemporary = false;
    public boolean isMeetingMode = false;
    public String priors;
    public String mutes;
    public String monitors;
    public String forbidListens;
    public int creatorId;
    public String creatorNick;
    public String pwd;
    public int memberCount;
    /**
     * The maps here are ConcurrentHashMap instances, so they can be updated from several threads
     * but reject null keys and values.
     */
    public Map<Integer, String> chanNicks = new ConcurrentHashMap<>();

    public long advEndTime = 0;
    public boolean bExpanded = false;
    public boolean bShowAllUser = false;
    public boolean bShowTop = false;
    public boolean bDirectPtt = false;
    /**
     * Keyed by an integer id, holding a long end time per key.
     */
    public Map<Integer, Long> talkEndTime = new ConcurrentHashMap<Integer, Long>();


    public int id;
    public String name;
    public int userCount;
    public boolean searchable = false;
    public boolean needApply = false;
    public boolean banListen = false;
    public long createTime = 0;
    public boolean bListen = false;
    public boolean forbidOfflineMsg = false;
    public boolean serverNoRecord = false;
    public boolean allDumb = false;
    public String announce;
    /**
     * Defaults to 60 when not set from elsewhere.
     */
    public int talkTime = 60;
    public String depName;
    public long latestTalkStartTime = 0;
    public long clickTime0 = 0;
    public long clickTime1 = 0;
    public String picUrl;

    /**
     * maxSeqId and biggestReadedSeqId both start at 0 and are compared by callers, not by this
     * class.
     */
    public long maxSeqId = 0;
    public long biggestReadedSeqId = 0;
    public Map<Integer, Casting> castings = new ConcurrentHashMap<Integer, Casting>();

    /**
     * Talking users are held by integer key; replacing a map entry does not change the User object
     * itself.
     */
    public Map<Integer, User> talkers= new ConcurrentHashMap<Integer, User>();
}
