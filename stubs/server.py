#!/usr/bin/env python3
"""Stand-in for the column server and the weather service, which can't be had here.

Serves on localhost (port from the first argument, 18080 by default) from data.json beside it;
each answer is computed from the request:
  /searchArticle            articles whose title holds every keyword of `title`, `count` at a time
                            after `rowNumber` rows, with totalCount and hasMore
  /getColumns               the columns of the column menu (image urls point back at this server)
  /column.png               a column's placeholder image
  /weather/weather          the weather of `cityCode`
  /weather/cityList         the city list
  /weather/cityListVersion  its version
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)


def arg(query, name, default):
    return query.get(name, [default])[0]


def search(query, host):
    keywords = arg(query, 'title', '').split()
    found = [{'fileId': 1000 + i, 'title': title} for i, title in enumerate(DATA['articles'])
             if keywords and all(k in title for k in keywords)]
    start, count = int(arg(query, 'rowNumber', '0')), int(arg(query, 'count', '20'))
    return {'totalCount': len(found), 'hasMore': start + count < len(found),
            'list': found[start:start + count]}


def columns(query, host):
    return {'columns': [dict(c, columnImgUrl='http://%s/%s' % (host, c['columnImgUrl'])
                             if c['columnImgUrl'] else '') for c in DATA['columns']]}


ROUTES = {
    '/searchArticle': search,
    '/getColumns': columns,
    '/weather/weather': lambda query, host: DATA['weather'].get(arg(query, 'cityCode', ''), {}),
    '/weather/cityList': lambda query, host: {'cities': DATA['cities']},
    '/weather/cityListVersion': lambda query, host: {'version': DATA['cityListVersion']},
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/column.png':
            with open(os.path.join(HERE, 'column.png'), 'rb') as f:
                body, kind = f.read(), 'image/png'
        elif url.path in ROUTES:
            answer = ROUTES[url.path](parse_qs(url.query), self.headers['Host'])
            body, kind = json.dumps(answer, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8'
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
