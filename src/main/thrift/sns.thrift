// The social objects that the existing structs (existing.thrift) embed.
namespace java com.elvezo.thrift

struct snsLocation {
  1: double latitude,
  2: double longitude
}

struct snsUser {
  1: string username,
  2: string nickname,
  3: string portrait
}

struct snsObj {
  1: string obj_id,
  2: string name,
  3: string level,
  4: string type,
  5: string thumb_image
}

struct snsMsg {
  1: string title,
  2: string desc,
  3: string thumb_image,
  4: string full_image
}

// sns_users maps "sender"/"receiver" to a key of ActivityResult.user_table, or "me".
struct snsActivity {
  1: string action,
  2: string activity_id,
  3: string time_created,
  4: map<string,string> sns_users,
  5: list<snsObj> sns_objs,
  6: snsMsg sns_msg,
  7: map<string,string> info
}
