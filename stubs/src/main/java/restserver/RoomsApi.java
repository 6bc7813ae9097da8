package restserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's API server (RestServer).
 * Groups: made with the XMPP room the app created (its jid), each with a number shown to users
 * and an intercom channel number (thirdPartyId); its members invite others; anyone joins a public
 * group, a private one (isPwd 1) with its password; found by name.
 */
class RoomsApi {

    static class Room {
        String id;
        String jid;
        String name;
        String desc;
        String roomNumberId;
        String thirdPartyId;
        int isPwd;
        transient String password;
        List<Map<String, String>> members = new ArrayList<>();
    }

    static void install(final RestServer s) {
        final Map<String, Room> rooms = new LinkedHashMap<>();

        s.on("room/add", r -> {
            Room room = new Room();
            room.id = UUID.randomUUID().toString().replace("-", "");
            room.jid = r.get("jid");
            room.name = r.get("name");
            room.desc = r.opt("desc", "");
            room.isPwd = "1".equals(r.opt("isPwd", "0")) ? 1 : 0;
            room.password = r.opt("password", "");
            room.roomNumberId = String.valueOf(880001 + rooms.size());
            room.thirdPartyId = String.valueOf(200001 + rooms.size());
            addMember(room, r.user);
            rooms.put(room.id, room);
            return room;
        });

        // Invites the users of text (a JSON array of ids); only a member may.
        s.on("room/member/update", r -> {
            Room room = room(rooms, r.get("roomId"));
            if (!isMember(room, r.user)) {
                throw new RestServer.Fail("你不是该群成员");
            }
            for (JsonElement id : JsonParser.parseString(r.get("text")).getAsJsonArray()) {
                RestServer.Account user = FriendsApi.user(s, id.getAsString());
                if (!isMember(room, user)) {
                    addMember(room, user);
                }
            }
            return null;
        });

        // The intercom channel of a name: a group's own (by the group's id), else one made for it.
        final Map<String, String> channels = new LinkedHashMap<>();
        s.on("channel-manage/get", r -> {
            String name = r.get("name");
            Map<String, String> channel = new LinkedHashMap<>();
            channel.put("name", name);
            channel.put("cid", rooms.containsKey(name) ? rooms.get(name).thirdPartyId
                    : channels.computeIfAbsent(name, n -> String.valueOf(300001 + channels.size())));
            return channel;
        });

        s.on("room/join", r -> {
            Room room = room(rooms, r.get("roomId"));
            if (room.isPwd == 1 && !room.password.equalsIgnoreCase(r.opt("joinPassword", ""))) {
                throw new RestServer.Fail("群密码错误");
            }
            if (!isMember(room, r.user)) {
                addMember(room, r.user);
            }
            return null;
        });

        s.on("room/list", r -> {
            List<Room> found = new ArrayList<>();
            for (Room room : rooms.values()) {
                if (room.name.contains(r.opt("roomName", ""))) {
                    found.add(room);
                }
            }
            return FriendsApi.page(found, r);
        });

        // The user's groups.
        s.on("room/list/his", r -> {
            List<Room> mine = new ArrayList<>();
            for (Room room : rooms.values()) {
                if (isMember(room, r.user)) {
                    mine.add(room);
                }
            }
            return FriendsApi.page(mine, r);
        });
    }

    private static Room room(Map<String, Room> rooms, String id) {
        Room room = rooms.get(id);
        if (room == null) {
            throw new RestServer.Fail("该群组不存在");
        }
        return room;
    }

    private static boolean isMember(Room room, RestServer.Account user) {
        for (Map<String, String> member : room.members) {
            if (member.get("userId").equals(user.userId)) {
                return true;
            }
        }
        return false;
    }

    private static void addMember(Room room, RestServer.Account user) {
        Map<String, String> member = new LinkedHashMap<>();
        member.put("userId", user.userId);
        member.put("nickName", user.nickName);
        room.members.add(member);
    }
}
