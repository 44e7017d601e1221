#!/usr/bin/env python3
"""Stand-in for the app's backend server (which can't be had): a small working
replacement answering the app's requests on localhost.

Usage: python3 stubs/server.py [port]      (default port 18765, binds "localhost")
Requests: GET/POST /?edition=1.0&interface=X&api=Y&...  -> {"code","msg","data"}
Static:   GET /files/<name>   (pictures, app.apk, consult.html)
Data comes from data.json next to this file; likes, views and appointments are
kept in memory only.
"""
import json, os, sys, threading
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DB = json.load(f)
ITEMS = {it['id']: it for lst in DB['contents'].values() for it in lst}
EXPERTS = DB['experts']
APPOINTMENTS = []
LOCK = threading.Lock()
PAGE = 20
TYPES = {'.png': 'image/png', '.apk': 'application/vnd.android.package-archive',
         '.html': 'text/html; charset=utf-8'}


def page(lst, p):
    try:
        n = max(int(p or 1), 1)
    except ValueError:
        n = 1
    return lst[(n - 1) * PAGE:n * PAGE]


class H(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.command, self.path[:120]))

    def url(self, name):
        return 'http://%s/files/%s' % (self.headers.get('Host') or 'localhost', name)

    def item(self, it, detail=False):
        r = {'id': it['id'], 'title': it['title'], 'created': it['created'],
             'praiseSum': str(it['praise']), 'seeSum': str(it['see']),
             'pic': [self.url(p) for p in it['pic']], 'showtype': it.get('showtype', '2')}
        if detail:
            t = it['title'].split('：')[-1]
            r['content'] = ('%s。本文围绕“%s”展开介绍，帮助患者正确认识病情。'
                            '建议保持规律作息、均衡饮食，避免暴晒和皮肤外伤。'
                            '如有疑问，请及时咨询专业医生，切勿自行用药。（编号%s）'
                            % (it['title'], t, it['id']))
        return r

    def city(self, code):
        name, phone = DB['cities'].get(code or '', DB['cities']['default'])
        code = code if code in DB['cities'] else 'default'
        return {'phone': phone, 'consultLink': self.url('consult.html?city=' + code)}

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def reply(self, code=200, msg='成功', data=None):
        body = json.dumps({'code': code, 'msg': msg, 'data': data}, ensure_ascii=False)
        self.send(200, 'application/json; charset=utf-8', body.encode('utf-8'))

    def do_GET(self, body=''):
        u = urlsplit(self.path)
        if u.path.startswith('/files/'):
            name = u.path[7:]
            fp = os.path.join(FILES, name)
            ext = os.path.splitext(name)[1].lower()
            if '/' in name or name.startswith('.') or ext not in TYPES or not os.path.isfile(fp):
                return self.send(404, 'text/plain; charset=utf-8', '文件不存在'.encode('utf-8'))
            with open(fp, 'rb') as f:
                return self.send(200, TYPES[ext], f.read())
        if u.path not in ('', '/'):
            return self.reply(404, '接口不存在')
        q = dict(parse_qsl(u.query, keep_blank_values=True))
        q.update(parse_qsl(body, keep_blank_values=True))
        fn = getattr(self, 'api_%s_%s' % (q.get('interface', ''), q.get('api', '')), None)
        if not fn:
            return self.reply(404, '接口不存在')
        with LOCK:
            fn(q)

    do_HEAD = do_GET

    def do_POST(self):
        n = int(self.headers.get('Content-Length') or 0)
        self.do_GET(self.rfile.read(n).decode('utf-8', 'replace') if n else '')

    # --- APIs ---------------------------------------------------------------
    def api_Vitiligo_contents(self, q):
        lst = DB['contents'].get(q.get('ctype', ''), [])
        data = {'data': [self.item(it) for it in page(lst, q.get('pn'))]}
        if q.get('show') == 'before':
            data['consultLink'] = self.city(q.get('city'))['consultLink']
            data['link'] = [{'adPic': self.url('p%d.png' % i), 'adLink': l} for i, l in
                            ((4, ''), (5, self.url('consult.html?ad=2')), (6, self.url('consult.html?ad=3')))]
        self.reply(data=data)

    def api_Vitiligo_floatConsultBlock(self, q):
        self.reply(data=self.city(q.get('city')))

    def api_Vitiligo_contentDetail(self, q):
        it = ITEMS.get(q.get('id', ''))
        if not it:
            return self.reply(404, '内容不存在')
        it['see'] += 1
        self.reply(data=self.item(it, True))

    def api_Index_consultation(self, q):
        self.reply(data={'expert': [{
            'id': e['id'], 'name': e['name'], 'accomplishments': e['acc'], 'adept': e['adept'],
            'pic': self.url(e['pic']), 'phone': e['phone'],
            'consultLink': self.url('consult.html?expert=' + e['id'])}
            for e in page(EXPERTS, q.get('pn'))]})

    def api_Index_upgrade(self, q):
        self.reply(data={'version': 1.06, 'url': self.url('app.apk'),
                         'content': '1.06版更新：优化资讯浏览体验，修复已知问题，提升稳定性。'})

    def api_Index_addContentPraise(self, q):
        it = ITEMS.get(q.get('id', ''))
        if not it:
            return self.reply(404, '内容不存在')
        it['praise'] += 1
        self.reply(msg='点赞成功', data={'id': it['id'], 'praiseSum': str(it['praise'])})

    def api_Index_appointment(self, q):
        name, phone = q.get('name', '').strip(), q.get('phone', '').strip()
        if not name or not phone:
            return self.reply(400, '姓名和电话不能为空')
        rec = {'id': len(APPOINTMENTS) + 1, 'name': name, 'phone': phone}
        APPOINTMENTS.append(dict(rec, city=q.get('city', ''), imei=q.get('imei', '')))
        self.reply(msg='预约成功', data=rec)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18765
    srv = ThreadingHTTPServer(('localhost', port), H)
    print('stub server on http://localhost:%d/' % port)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
