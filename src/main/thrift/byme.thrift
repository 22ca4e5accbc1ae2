// The backend's Thrift service and the structs its calls carry (com.elvezo.thrift.thriftClient).
include "sns.thrift"
include "existing.thrift"

namespace java com.elvezo.thrift

struct StatusCode {
  1: string status_code
}

struct snsBadge {
  1: string badge_id,
  2: string name,
  3: string thumb_image,
  4: string full_image,
  5: string category,
  6: string desc
}

struct UserInfo {
  1: string status_code,
  2: string activities,
  3: string friends,
  4: string stores,
  5: string coupons,
  6: string groups,
  7: string notifications,
  8: string badges,
  9: string points,
  10: string nickname,
  11: string level,
  12: string autograph,
  13: string comments,
  14: string avatar,
  15: bool is_friend
}

struct LoginResult {
  1: string status_code,
  2: string user_id,
  3: string name,
  4: string nickname
}

struct BasicInfo {
  1: string nickname,
  2: string sex,
  3: string autograph,
  4: string city,
  5: string birthday,
  6: string password
}

struct BasicInfoResult {
  1: string status_code,
  2: BasicInfo basic_info
}

struct BadgeResult {
  1: string status_code,
  2: list<snsBadge> badges
}

struct CheckInPoint {
  1: string message,
  2: string points
}

struct CheckInResult {
  1: string status,
  2: string checkins,
  3: string total_points,
  4: list<CheckInPoint> points,
  5: list<sns.snsObj> badges
}

struct SyncSetting {
  1: string type,
  2: string token,
  3: string secret
}

struct SyncResult {
  1: string status_code,
  2: list<SyncSetting> Syncs,
  3: list<existing.OAuth2Token> oauth2
}

struct StoreResult {
  1: string status_code,
  2: list<existing.StoreEntry> stores
}

struct ReserveCouponResult {
  1: string status_code,
  2: string coupon_code
}

struct StoreCategory {
  1: string category_id,
  2: string parent_id,
  3: string name,
  4: string desc
}

struct CouponPV {
  1: string store_id,
  2: string coupon_id,
  3: i16 pv
}

struct CouponEntry {
  1: string coupon_id
}

struct ClientInfo {
  1: string deviceID,
  2: string channel,
  3: string version
}

struct PageView {
  1: string page,
  2: i16 view
}

service BymeService {
  UserInfo getMyInfo(1: string user, 2: string pwd, 3: string username),
  LoginResult userLogin(1: string username, 2: string password),
  StatusCode resetPassword(1: string key),
  LoginResult addUser(1: string username, 2: string password, 3: string email, 4: string market, 5: string deviceId),
  LoginResult addThirdPartyUser(1: string username, 2: string type, 3: string key, 4: string secret, 5: string nickname, 6: string avatar, 7: string market, 8: string deviceId),
  LoginResult addOauth2User(1: string username, 2: string type, 3: string access_token, 4: string refresh_token, 5: string expires_in, 6: string nickname, 7: string avatar, 8: string market, 9: string deviceId),
  BasicInfoResult getBasicInfo(1: string user, 2: string pwd, 3: string username),
  StatusCode changeMyInfo(1: string user, 2: string pwd, 3: BasicInfo basic_info),
  StatusCode addFriend(1: string user, 2: string pwd, 3: string friend, 4: i8 type, 5: string comment),
  StatusCode removeFriend(1: string user, 2: string pwd, 3: string friend),
  BadgeResult getBadges(1: string user, 2: string pwd, 3: string username),
  SyncResult getSyncSettings(1: string user, 2: string pwd),
  StatusCode synSetting(1: string user, 2: string pwd, 3: list<SyncSetting> syncs, 4: list<existing.OAuth2Token> oauth2),
  CheckInResult checkIn(1: string store_id, 2: string user, 3: string pwd, 4: sns.snsMsg msg, 5: sns.snsLocation location, 6: list<string> syncto),
  i32 pushupStore(1: string store_id, 2: string user, 3: string pwd),
  StatusCode followStore(1: string store_id, 2: string user, 3: string pwd),
  StatusCode unfollowStore(1: string store_id, 2: string user, 3: string pwd),
  StoreResult getStoreDetail(1: string store_id, 2: string user, 3: string pwd),
  StatusCode recommendCoupon(1: string store_id, 2: string user, 3: string pwd, 4: string coupon_id, 5: list<string> syncto, 6: string comment),
  StatusCode updateCouponsPV(1: string user, 2: string pwd, 3: list<CouponPV> pvs),
  StatusCode deleteCoupon(1: string store_id, 2: string user, 3: string pwd, 4: string coupon_id, 5: string coupon_code),
  StatusCode releaseCoupon(1: string store_id, 2: string user, 3: string pwd, 4: string coupon_id, 5: string coupon_code),
  ReserveCouponResult reserveCoupon(1: string store_id, 2: string user, 3: string pwd, 4: string coupon_id, 5: string is_limited, 6: string expire_time),
  string getStoreCategoryVersion(),
  list<StoreCategory> getStoreCategories(),
  void pvLog(1: ClientInfo info, 2: list<PageView> pvs)
}
