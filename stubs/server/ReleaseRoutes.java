/*
 * Server stand-in (the app's backend, which can't be had): publishing car and goods
 * sources, my sources, the garage: CAR_RELEASE_URL, SAVE_CAR_RELEASE_URL, CAR_RELEASE_INFO_URL,
 * USER_CAR_RELEASE_URL, DELETE_CAR_RELEASE_URL, SELECT_DEFAULT_URL, GOODS_RELEASE_URL,
 * SAVE_GOODS_RELEASE_URL, SELECT_GOODS_RELEASE_URL, GOODS_SEEK_USER_URL, DELETE_GOODS_URL,
 * SELECT_GARAGE_URL, ADD_GARAGE_URL, DEFAULT_CAR_URL, DELETE_GARAGE_URL.
 *
 * Rows (every value a String; "id" is the Store's, answered as car_id, car_source_id, goods_id):
 * - Store.GARAGES: user_id, car_num, car_cate, car_length, car_tons, create_time, sjs,
 *   is_default ("2" the default car, "1" the others; a user's first car is the default).
 *   onclicks, answered with the car, is the number of car sources published with it; a car with
 *   three can't be published again, one with any can't be deleted.
 * - Store.CAR_SOURCES: user_id, garage_id, car_num, car_cate, car_length,
 *   car_tons (from the garage car), from_xpoint (latitude), from_ypoint, from_city_name,
 *   from_address, to_city_id, to_city_name, needs ("2000" 整车 or "3000" 配货; lists answer the
 *   name), space, tons (配货 only), carriage ("电议" when not given), remarks, feel (both "": no
 *   form of the app fills them), create_time, expire_time, is_status, sjs.
 * - Store.GOODS_SOURCES: user_id, goods_name, from_xpoint, from_ypoint,
 *   from_city_name, from_address, to_city_id, to_city_name, to_address, car_cate, car_length
 *   ("0.0" when not given), carriage, type (the unit), tons_cube, end_time (the SP_END_TIME key the
 *   app sends), create_time, expire_time, is_status, sjs.
 * A source lasts source_valid_days (content.json) from its publishing or last edit
 * (expire_time, FindRoutes.expiry); is_status is answered "2" after that. The agreements area sets a source row's
 * is_status to "3" while an agreement on it is under way (and back to "1"); deleting it is
 * refused (202) then and while an agreement on it (Store.AGREEMENTS: to_type, source_id) is pending
 * (is_status "1"). Publishing needs an approved user (is_perfect 3) of a role that publishes that
 * kind (cars 100 or 300, goods 200 or 300). The sjs a form sends once per screen is kept on the
 * row it wrote, and a second submit with it answers 50001 (Request.repeats).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReleaseRoutes implements Routes {
    @Override
    public void register(StandInServer server) {
        server.route("car/release", req -> saveCar(req, false));
        server.route("car/save_release", req -> saveCar(req, true));
        server.route("car/release_info", this::carInfo);
        server.route("car/user_release", this::userCars);
        server.route("car/delete_release", req -> deleteSource(req, Store.CAR_SOURCES, "car_source_id"));
        server.route("car/select_default", this::selectDefault);
        server.route("goods/release", req -> saveGoods(req, false));
        server.route("goods/save_release", req -> saveGoods(req, true));
        server.route("goods/select_release", this::goodsInfo);
        server.route("goods/seek_user", this::userGoods);
        server.route("goods/delete_goods", req -> deleteSource(req, Store.GOODS_SOURCES, "goods_id"));
        server.route("car/select_garage", this::selectGarage);
        server.route("car/add_garage", this::addGarage);
        server.route("car/default_car", this::defaultCar);
        server.route("car/delete_garage", this::deleteGarage);
    }

    // ---- car sources

    /**
     * AddCarDataFragment: token, sjs, garage_id, to_city_id, from_xpoint, from_ypoint,
     * from_city_name, from_address, needs, carriage (optional), space and tons (配货); edits add
     * car_source_id. 200 published, 50001 already submitted, 201 refused (role, car, limit).
     */
    Object saveCar(Request req, boolean edit) {
        User u = req.user();
        if (req.lacks("garage_id", "to_city_id", "from_city_name", "from_address", "needs")) {
            return Reply.missing();
        }
        if (!u.approved() || (u.user_type != 100 && u.user_type != 300)) {
            return Reply.of(201, "您没有发布车源的权限");
        }
        Store.Table sources = Store.get().table(Store.CAR_SOURCES);
        Map<String, String> old = edit ? sources.get(req.param("car_source_id")) : null;
        if (edit && (old == null || !u.user_id.equals(old.get("user_id")))) {
            return Reply.of(201, "该车源不存在");
        }
        Map<String, String> car = Store.get().table(Store.GARAGES).get(req.param("garage_id"));
        if (car == null || !u.user_id.equals(car.get("user_id"))) {
            return Reply.of(201, "请选择您车库中的车辆");
        }
        boolean sameCar = old != null && car.get("id").equals(old.get("garage_id"));
        if (!sameCar && onclicks(car.get("id")) >= 3) {
            return Reply.of(201, "该车已达到发布次数上限");
        }
        if (req.repeats(sources, u)) {
            return Reply.repeated();
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("garage_id", car.get("id"));
        row.put("car_num", car.get("car_num"));
        row.put("car_cate", car.get("car_cate"));
        row.put("car_length", car.get("car_length"));
        row.put("car_tons", car.get("car_tons"));
        row.put("needs", req.param("needs"));
        boolean picking = "3000".equals(req.param("needs"));
        row.put("space", picking ? req.param("space", "") : "");
        row.put("tons", picking ? req.param("tons", "") : "");
        if (!edit) {
            row.put("remarks", "");
            row.put("feel", "");
        }
        return save(req, u, sources, old, row);
    }

    /**
     * Adds what car and goods sources share (publisher, start, destination, carriage, expiry, the
     * form's sjs) to the row and publishes it (old null) or writes it over old.
     */
    private static Reply save(Request req, User u, Store.Table sources, Map<String, String> old, Map<String, String> row) {
        row.put("user_id", u.user_id);
        row.put("from_xpoint", req.param("from_xpoint", ""));
        row.put("from_ypoint", req.param("from_ypoint", ""));
        row.put("from_city_name", req.param("from_city_name", "").trim());
        row.put("from_address", req.param("from_address").trim());
        row.put("to_city_id", req.param("to_city_id"));
        row.put("to_city_name", FindRoutes.cityName(req.param("to_city_id")));
        row.put("carriage", req.param("carriage", "电议").trim());
        row.put("expire_time", FindRoutes.expiry());
        row.put("sjs", req.param("sjs", ""));
        if (old != null) {
            sources.update(old.get("id"), row);
            return Reply.ok("修改成功");
        }
        row.put("create_time", Store.now());
        row.put("is_status", "1");
        sources.insert(row);
        return Reply.ok("发布成功");
    }

    /** AddCarDataFragment (edit): car_source_id; CarSourceInfoCallback reads UpDateMyCarInfo. */
    Object carInfo(Request req) {
        Map<String, String> r = Store.get().table(Store.CAR_SOURCES).get(req.param("car_source_id"));
        if (r == null) {
            return Reply.of(201, "该车源不存在");
        }
        Map<String, String> d = new LinkedHashMap<>();
        for (String k : new String[] {"garage_id", "from_xpoint", "from_ypoint", "from_city_name", "to_city_id",
                "to_city_name", "feel", "tons", "space", "remarks", "needs", "from_address", "car_num", "carriage"}) {
            d.put(k, r.get(k));
        }
        d.put("end_time", r.get("expire_time"));
        return Reply.ok("获取成功").with("data", d);
    }

    /** MyCarsFragment, MySourceFragment: user_id, type ("0": all); newest first; num is the count. */
    Object userCars(Request req) {
        String userId = req.param("user_id", "");
        List<Map<String, String>> rows = Store.get().table(Store.CAR_SOURCES).find(r -> userId.equals(r.get("user_id")));
        Collections.reverse(rows);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("car_source_id", r.get("id"));
            d.put("car_num", r.get("car_num"));
            d.put("from_city_name", r.get("from_city_name"));
            d.put("to_city_name", r.get("to_city_name"));
            d.put("to_city_id", r.get("to_city_id"));
            d.put("creat_time", r.get("create_time"));
            d.put("end_time", r.get("expire_time"));
            d.put("is_status", FindRoutes.status(r));
            d.put("car_tons", r.get("car_tons"));
            d.put("car_cate", r.get("car_cate"));
            d.put("needs", FindRoutes.needName(r.get("needs")));
            out.add(d);
        }
        return Reply.list("获取成功", out);
    }

    /** AddCarDataFragment (new): user_id; 200 with the default car {garage_id, car_num, onclicks}, 201 none. */
    Object selectDefault(Request req) {
        String userId = req.param("user_id", "");
        List<Map<String, String>> cars = Store.get().table(Store.GARAGES)
                .find(r -> userId.equals(r.get("user_id")) && "2".equals(r.get("is_default")));
        if (cars.isEmpty()) {
            return Reply.of(201, "没有默认车辆");
        }
        Map<String, String> d = new LinkedHashMap<>();
        d.put("garage_id", cars.get(0).get("id"));
        d.put("car_num", cars.get(0).get("car_num"));
        d.put("onclicks", String.valueOf(onclicks(cars.get(0).get("id"))));
        return Reply.ok("获取成功").with("data", d);
    }

    // ---- goods sources

    /**
     * AddGoodsDataFragment: token, sjs, goods_name, to_city_id, from_xpoint, from_ypoint,
     * from_city_name, from_address, end_time, tons_cube, type, car_cate, and optional to_address,
     * car_length, carriage; edits add goods_id.
     */
    Object saveGoods(Request req, boolean edit) {
        User u = req.user();
        if (req.lacks("goods_name", "to_city_id", "from_address", "end_time", "tons_cube")) {
            return Reply.missing();
        }
        if (!u.approved() || (u.user_type != 200 && u.user_type != 300)) {
            return Reply.of(201, "您没有发布货源的权限");
        }
        Store.Table sources = Store.get().table(Store.GOODS_SOURCES);
        Map<String, String> old = edit ? sources.get(req.param("goods_id")) : null;
        if (edit && (old == null || !u.user_id.equals(old.get("user_id")))) {
            return Reply.of(201, "该货源不存在");
        }
        if (req.repeats(sources, u)) {
            return Reply.repeated();
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("goods_name", req.param("goods_name").trim());
        row.put("to_address", req.param("to_address", "").trim());
        row.put("car_cate", req.param("car_cate", "不限"));
        row.put("car_length", req.param("car_length", "0.0").trim());
        row.put("type", req.param("type", ""));
        row.put("tons_cube", req.param("tons_cube").trim());
        row.put("end_time", req.param("end_time"));
        return save(req, u, sources, old, row);
    }

    /** AddGoodsDataFragment (edit): goods_id; GoodsInfoCallback reads UpDateMyGoodsInfo. */
    Object goodsInfo(Request req) {
        Map<String, String> r = Store.get().table(Store.GOODS_SOURCES).get(req.param("goods_id"));
        if (r == null) {
            return Reply.of(201, "该货源不存在");
        }
        Map<String, String> d = new LinkedHashMap<>();
        for (String k : new String[] {"goods_name", "from_city_name", "to_city_name", "to_city_id", "from_xpoint",
                "from_ypoint", "end_time", "from_address", "to_address", "carriage", "car_cate", "car_length", "type",
                "tons_cube"}) {
            d.put(k, r.get(k));
        }
        return Reply.ok("获取成功").with("data", d);
    }

    /** MyGoodsFragment, MySourceFragment: user_id, type ("0": all); newest first. */
    Object userGoods(Request req) {
        String userId = req.param("user_id", "");
        List<Map<String, String>> rows = Store.get().table(Store.GOODS_SOURCES).find(r -> userId.equals(r.get("user_id")));
        Collections.reverse(rows);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("goods_id", r.get("id"));
            d.put("from_city_name", r.get("from_city_name"));
            d.put("to_city_name", r.get("to_city_name"));
            d.put("goods_name", r.get("goods_name"));
            d.put("goods_tons", "吨".equals(r.get("type")) ? r.get("tons_cube") : "");
            d.put("goods_cube", "方".equals(r.get("type")) ? r.get("tons_cube") : "");
            d.put("creat_time", r.get("create_time"));
            d.put("end_time", r.get("expire_time"));
            d.put("is_status", FindRoutes.status(r));
            d.put("tons_cube", r.get("tons_cube"));
            d.put("type", r.get("type"));
            out.add(d);
        }
        return Reply.list("获取成功", out);
    }

    /** DELETE_CAR_RELEASE_URL (token, car_source_id), DELETE_GOODS_URL (token, goods_id). */
    Object deleteSource(Request req, String table, String idParam) {
        User u = req.user();
        Store.Table t = Store.get().table(table);
        Map<String, String> r = t.get(req.param(idParam));
        if (r == null || !u.user_id.equals(r.get("user_id"))) {
            return Reply.of(201, "信息不存在");
        }
        String kind = Store.CAR_SOURCES.equals(table) ? "car" : "goods";
        boolean pending = !Store.get().table(Store.AGREEMENTS).find(a -> kind.equals(a.get("to_type"))
                && r.get("id").equals(a.get("source_id")) && AgreementRoutes.PENDING.equals(a.get("is_status"))).isEmpty();
        if (pending || "3".equals(r.get("is_status"))) {
            return Reply.of(202, "有尚未审核的协议,无法删除信息");
        }
        t.remove(r.get("id"));
        return Reply.ok("删除成功");
    }

    // ---- garage

    /** GarageActivity: user_id, page, page_rows; SelectGarageInfo. */
    Object selectGarage(Request req) {
        String userId = req.param("user_id", "");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : req.page(Store.get().table(Store.GARAGES).find(g -> userId.equals(g.get("user_id"))))) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("car_id", r.get("id"));
            for (String k : new String[] {"user_id", "car_tons", "car_length", "car_num", "car_cate", "create_time", "is_default"}) {
                d.put(k, r.get(k));
            }
            d.put("onclicks", String.valueOf(onclicks(r.get("id"))));
            out.add(d);
        }
        return Reply.list("获取成功", out);
    }

    /** AddGarageActivity: token, cate, length, tons, num, sjs. 202 the plate is taken, 50001 already submitted. */
    Object addGarage(Request req) {
        User u = req.user();
        if (req.lacks("cate", "length", "tons", "num")) {
            return Reply.missing();
        }
        String num = req.param("num").trim().toUpperCase();
        Store.Table garages = Store.get().table(Store.GARAGES);
        if (req.repeats(garages, u)) {
            return Reply.repeated();
        }
        if (!garages.find(g -> num.equals(g.get("car_num"))).isEmpty()) {
            return Reply.of(202, "车牌号重复");
        }
        boolean first = garages.find(g -> u.user_id.equals(g.get("user_id"))).isEmpty();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("car_tons", req.param("tons").trim());
        row.put("car_length", req.param("length").trim());
        row.put("car_num", num);
        row.put("car_cate", req.param("cate"));
        row.put("create_time", Store.now());
        row.put("is_default", first ? "2" : "1");
        row.put("sjs", req.param("sjs", ""));
        garages.insert(row);
        return Reply.ok("添加成功");
    }

    /** GarageActivity: token, car_id; the car becomes the user's default. */
    Object defaultCar(Request req) {
        User u = req.user();
        Store.Table garages = Store.get().table(Store.GARAGES);
        Map<String, String> car = garages.get(req.param("car_id"));
        if (car == null || !u.user_id.equals(car.get("user_id"))) {
            return Reply.of(201, "车辆不存在");
        }
        for (Map<String, String> g : garages.find(r -> u.user_id.equals(r.get("user_id")))) {
            garages.update(g.get("id"), Collections.singletonMap("is_default", g.get("id").equals(car.get("id")) ? "2" : "1"));
        }
        return Reply.ok("设置成功");
    }

    /** GarageActivity: token, car_id; refused (201) while the car has published sources. */
    Object deleteGarage(Request req) {
        User u = req.user();
        Store.Table garages = Store.get().table(Store.GARAGES);
        Map<String, String> car = garages.get(req.param("car_id"));
        if (car == null || !u.user_id.equals(car.get("user_id"))) {
            return Reply.of(201, "车辆不存在");
        }
        if (onclicks(car.get("id")) > 0) {
            return Reply.of(201, "该车已经发布车源不能删除");
        }
        garages.remove(car.get("id"));
        return Reply.ok("删除成功");
    }

    // ---- helpers

    /** How many car sources were published with this garage car (and still exist). */
    static int onclicks(String carId) {
        return Store.get().table(Store.CAR_SOURCES).find(r -> carId.equals(r.get("garage_id"))).size();
    }
}
