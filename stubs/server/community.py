"""Stand-in for the community backend: posts, comments, stars, study groups, tags/topics and uploaded files."""
import json
import struct
import threading
import time
import uuid
import zlib
from urllib.parse import quote

_lock = threading.Lock()
_data = json.load(open(__file__[:-3] + '.json', encoding='utf-8'))
TAGS = _data['tags']
TOPICS = _data['topics']
MEDIA = 'http://media8.learnsite.example/uploads/'
posts = []          # newest first
comments = {}       # postId -> [comment]
stars = set()       # (userId, postId)
follows = set()     # (userId, groupId)
files = {}          # name -> (content type, bytes)


def _now(offset=0):
    return time.strftime('%Y-%m-%dT%H:%M:%S.000Z', time.gmtime(time.time() - offset))


def _png(rgb):
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = b''.join(b'\0' + bytes(rgb) * 24 for _ in range(24))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 24, 24, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def _seed():
    for k in (1, 2, 3):
        files['sample%d.png' % k] = _png((60 * k, 120, 200))
    official = {'id': 0, 'nickname': '', 'avatar': ''}
    for i, p in enumerate(_data['posts']):
        posts.append(dict(p, id=str(1000 + i), creator=official, updatedAt=_now(3600 * (i + 1)),
                          tagIds=p.get('tagIds', []), topicId=p.get('topicId', ''), source=3,
                          attachment=p.get('attachment', {'images': [], 'audios': []})))


_seed()


def _ok(data):
    return {'code': '0', 'msg': '', 'data': data}


def _find(pid):
    return next((p for p in posts if p['id'] == pid), None)


def _topic(tid, user):
    t = next((t for t in TOPICS if t['id'] == str(tid)), None)
    return t and dict(t, isFollower=bool(user) and (user['id'], int(tid)) in follows)


def _row(p, user, detail=False):
    uid = user['id'] if user else None
    r = {k: p[k] for k in ('id', 'title', 'content', 'updatedAt', 'awesome', 'top', 'creator', 'attachment',
                           'source')}
    r.update(replyNumber=len(comments.get(p['id'], [])),
             like=sum(1 for s in stars if s[1] == p['id']),
             isClickLiked=(uid, p['id']) in stars,
             isReplied=any(c['creatorId'] == str(uid) for c in comments.get(p['id'], [])),
             tags=[t for t in TAGS if t['id'] in p['tagIds']])
    topic = _topic(p['topicId'], user) if p['topicId'] else None
    if detail:
        r.update(topics=[topic] if topic else [], questions=[])
    else:
        r['topics'] = topic
    return r


def _page(items, query):
    page, size = int(query.get('page', 1)), int(query.get('pageSize', 10))
    return {'totalPage': (len(items) + size - 1) // size, 'rows': items[(page - 1) * size:page * size]}


def _creator(user):
    return {'id': user['id'], 'nickname': user.get('nickname') or user.get('phone', ''),
            'avatar': user.get('avatar') or ''}


def _multipart(body, ctype):
    """Parts of a multipart/form-data body: name -> (filename, bytes)."""
    boundary = ctype.split('boundary=')[1].strip('"').encode()
    parts = {}
    for chunk in body.split(b'--' + boundary)[1:-1]:
        head, _, content = chunk.strip(b'\r\n').partition(b'\r\n\r\n')
        disp = head.decode('utf-8', 'replace')
        name = disp.split('name="')[1].split('"')[0]
        filename = disp.split('filename="')[1].split('"')[0] if 'filename="' in disp else ''
        parts.setdefault(name, []).append((filename, content))
    return parts


def _store(filename, content):
    name = uuid.uuid4().hex + '.' + (filename.rsplit('.', 1)[-1] if '.' in filename else 'bin')
    files[name] = content
    return MEDIA + name


def handle(method, host, path, query, form, body, ctype, user_of):
    """Answers a community request as (status, content type, bytes), or None when the path isn't one of them."""
    if host.startswith('media8.') and path.startswith('/uploads/'):
        content = files.get(path[len('/uploads/'):])
        if content is None:
            return 404, 'text/plain', b''
        return 200, 'image/png' if path.endswith('.png') else 'audio/mp4', content
    if host.startswith('www.') and path in ('/api/mobile/files', '/api/mobile/file/mp4'):
        parts = _multipart(body, ctype)
        with _lock:
            urls = [_store(f, c) for items in parts.values() for f, c in items if f]
        status = {'code': '0', 'msg': ''}
        data = {'filePaths': urls} if path.endswith('files') else {'filePath': urls[0] if urls else ''}
        return _json({'status': status, 'data': data})
    prefix = '/toefl/api/mobile/toefl/community/'
    if not path.startswith(prefix):
        return None
    route = path[len(prefix):]
    token = query.get('token') or form.get('token')
    user = user_of(token) if token else None
    with _lock:
        answer = _route(method, route, query, form, token, user)
    return answer and _json(answer)


def _json(obj):
    return 200, 'application/json; charset=utf-8', json.dumps(obj, ensure_ascii=False).encode('utf-8')


def _route(method, route, query, form, token, user):
    if token and not user:
        return {'code': '10', 'msg': '请重新登录', 'data': None}
    needs_user = method != 'GET' or route == 'studygroup'
    if needs_user and not user:
        return {'code': '10', 'msg': '请先登录', 'data': None}
    if route == 'post/options':
        types = query.get('type', 'tags,topics').split(',')
        limit = int(query.get('limit', 100))
        data = {'tags': TAGS[:limit] if 'tags' in types else [],
                'topics': [_topic(t['id'], user) for t in TOPICS][:limit] if 'topics' in types else []}
        if user:
            data['follwGroups'] = [{'groupId': g} for (u, g) in follows if u == user['id']]
        return _ok(data)
    if route == 'posts' and method == 'GET':
        onlyaot = query.get('onlyaot', '0')
        items = [p for p in posts if onlyaot != '1' or p.get('recommend')]
        if query.get('topicIds'):
            items = [p for p in items if p['topicId'] == query['topicIds']]
        if query.get('tagIds'):
            items = [p for p in items if query['tagIds'] in p['tagIds']]
        data = _page([_row(p, user) for p in items], query)
        if query.get('topicIds'):
            data['topicInfos'] = [_topic(query['topicIds'], user)]
        return _ok(data)
    if route.startswith('posts/'):
        p = _find(route[len('posts/'):])
        return _ok(_row(p, user, True)) if p else {'code': '1', 'msg': '帖子不存在', 'data': None}
    if route.startswith('stars/'):
        key = (user['id'], route[len('stars/'):])
        if not _find(key[1]):
            return {'code': '1', 'msg': '帖子不存在', 'data': '0'}
        (stars.add if method == 'POST' else stars.discard)(key)
        return _ok('1')
    if route == 'studygroup':
        key = (user['id'], int(query.get('groupId') or form.get('groupId')))
        (follows.add if method == 'POST' else follows.discard)(key)
        return _ok('1')
    if route == 'post' and method == 'POST':
        attachment = json.loads(form['attachment']) if form.get('attachment') else {'images': []}
        attachment.setdefault('audios', [])
        p = {'id': str(1000 + len(posts)), 'title': form.get('title', ''), 'content': form.get('content', ''),
             'updatedAt': _now(), 'awesome': 0, 'top': 0, 'creator': _creator(user), 'attachment': attachment,
             'tagIds': [t for t in form.get('tagIds', '').split(',') if t], 'topicId': form.get('topicId', ''),
             'source': int(form.get('source') or 3)}
        posts.insert(0, p)
        return _ok(p['id'])
    if route == 'comment' and method == 'POST':
        pid = form.get('postId', '')
        if not _find(pid):
            return {'code': '1', 'msg': '帖子不存在', 'data': None}
        target = next((c for c in comments.get(pid, []) if c['id'] == form.get('commentId')), None)
        c = {'id': uuid.uuid4().hex[:8], 'content': form.get('content', ''),
             'extraInfo': quote(quote(form.get('extInfo') or '{}', safe=''), safe=''),
             'updatedAt': _now(), 'creatorId': str(user['id']), 'creator': _creator(user),
             'replyToUser': target['creator'] if target else None,
             'attachment': json.loads(form['attachment']) if form.get('attachment') else {'images': [], 'audios': []}}
        comments.setdefault(pid, []).insert(0, c)
        return _ok(c['id'])
    if route.startswith('comments/'):
        return _ok(_page(comments.get(route[len('comments/'):], []), query))
    return None
