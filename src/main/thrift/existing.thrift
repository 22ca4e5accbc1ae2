// The structs that stand in src/main/java/com/elvezo/thrift already. This file only names them
// for byme.thrift, which includes it; it is not generated.
include "sns.thrift"

namespace java com.elvezo.thrift

struct StoreEntry {
  1: string store_id,
  2: string name,
  3: string desc,
  4: string address,
  5: string tels,
  6: string store_category,
  7: string location_group,
  8: string image_url,
  9: string thumb_url,
  10: i32 followers,
  11: i32 pushup_num,
  12: i16 rank,
  13: sns.snsLocation location,
  14: double distance,
  15: bool has_coupon,
  16: string is_active,
  17: map<string,string> parking_space_comment,
  18: map<string,string> waiting_people_comment,
  19: string payment_modes,
  20: string average_fee,
  21: string recommend_products,
  22: string traffic_info,
  23: string opening_hours
}

struct ActivityResult {
  1: string status_code,
  2: list<sns.snsActivity> activities,
  3: map<string,sns.snsUser> user_table
}

struct HeartBeat {
  1: string status_code,
  2: i32 notification_num,
  3: i32 activity_num
}

struct OAuth2Token {
  1: string type,
  2: string access_token,
  3: string refresh_token,
  4: string expires_in
}
