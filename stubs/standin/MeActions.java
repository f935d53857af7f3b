/*
 * Part of the backend stand-in (see BackendStandIn): the "me" tab's actions besides the user update
 * (AccountActions): feedback. Replies follow RegisterBean.
 */
package standin;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.empty;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.message;
import static standin.BackendStandIn.ok;

class MeActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 意见反馈 (username, content, link: an email, phone; one of them at least)
        b.onSigned("appUser/addFeedBack.action", new Action() {
            @Override
            public Object handle(Request req) {
                if (store.user(req.get("username")) == null) {
                    return fail("用户不存在");
                }
                if (empty(req.get("content"))) {
                    return fail("反馈内容不能为空");
                }
                if (empty(req.get("link")) && empty(req.get("phone"))) {
                    return fail("请留下邮箱或手机号");
                }
                store.addFeedback(new Store.Feedback(req.get("username"), req.get("link"), req.get("phone"), req.get("content")));
                return message(ok(), "感谢您的反馈");
            }
        });
    }
}
