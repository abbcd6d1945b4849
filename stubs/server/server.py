"""Stand-in for the app's backend: one HTTP proxy-style server that answers every host the app calls."""
import array
import atexit
import functools
import io
import json
import math
import os
import random
import re
import secrets
import shutil
import signal
import ssl
import struct
import sys
import tempfile
import threading
import time
import wave
import zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

MEDIA = 'http://media8.learnsite.example'
HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
TLS.load_cert_chain(os.path.join(HERE, 'tls.pem'))
FILES = tempfile.mkdtemp(prefix='zhantoefl-stub-')
LOCK = threading.RLock()
SUBJECTS = {'1': 'reading', '2': 'listening', '3': 'speaking', '4': 'writing'}


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


def now():
    return datetime.now()


def iso(t):
    return t.strftime('%Y-%m-%dT%H:%M:%S')


def media(path):
    """Full URL on the media host for a path relative to it (full URLs pass through)."""
    if not path or path.startswith('http'):
        return path or ''
    return MEDIA + '/' + path.lstrip('/')


def rel(path):
    """Path with one leading slash, as the app joins it to hosts with or without a trailing slash."""
    if not path or path.startswith('http'):
        return ''
    return '/' + path.lstrip('/')


def enc(text):
    return quote(text or '', safe='')


def ok(data=None, msg='成功'):
    return {'code': '0', 'msg': msg, 'message': msg, 'data': data}


def page_of(items, page, size):
    page, size = max(1, to_int(page, 1)), max(1, to_int(size, 10))
    total = len(items)
    return items[(page - 1) * size:page * size], (total + size - 1) // size, total


def to_int(v, default=0):
    try:
        return int(float(str(v).strip()))
    except (TypeError, ValueError, OverflowError):
        return default


# ---------------------------------------------------------------- generated media
def png_bytes(name, size=48):
    """A solid square PNG whose colour comes from the name."""
    h = zlib.crc32(name.encode())
    rgb = bytes(((h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff))
    raw = b''.join(b'\x00' + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


@functools.lru_cache(maxsize=None)
def tone_second(freq, rate):
    return array.array('h', (int(9000 * math.sin(2 * math.pi * freq * i / rate)) if i < rate * 0.85 else 0
                             for i in range(rate)))


def wav_bytes(seconds, seed):
    """Tone segments of one second each (pitch from the seed), with a short pause between them."""
    rate = 8000
    rnd = random.Random(seed)
    samples = array.array('h')
    for _ in range(int(seconds)):
        samples.extend(tone_second(rnd.choice((262, 294, 330, 349, 392, 440, 494)), rate))
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(samples.tobytes())
    return buf.getvalue()


def save_file(folder, data, ext):
    name = '%s/%s.%s' % (folder, secrets.token_hex(8), ext.lstrip('.') or 'bin')
    put_file(name, data)
    return '/' + name


def put_file(path, data):
    full = os.path.join(FILES, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)


def ship_media():
    for name, seconds in DATA['audio'].items():
        put_file('audio/' + name, wav_bytes(seconds, name))
    for n in (3, 6, 7):  # the speaking leaderboard's own sample entries
        put_file('avatar/句子%d.mp3' % n, wav_bytes(2, 'chart%d' % n))
    images = {a['picture'] for a in DATA['adverts']} | {t['picture'] for t in DATA['topics']}
    images |= {p['imgUrl'] for p in DATA['practices'] if p['imgUrl']} | {u['avatar'] for u in DATA['users']}
    for p in DATA['posts']:
        images |= set(p['images'])
    for img in images:
        put_file(img, png_bytes(img))


# ---------------------------------------------------------------- audio scoring
def pcm_of(data):
    """(samples, rate) of 16-bit PCM in a WAV; a header that the wave module refuses is read by hand."""
    try:
        with wave.open(io.BytesIO(data)) as w:
            frames, rate, width, ch = w.readframes(w.getnframes()), w.getframerate(), w.getsampwidth(), w.getnchannels()
        if width == 2:
            samples = array.array('h', frames[:len(frames) // 2 * 2])
            return (samples[::ch] if ch > 1 else samples), rate
    except (wave.Error, EOFError, struct.error):
        pass
    rate = 44100
    if data[:4] == b'RIFF' and data[8:12] == b'WAVE' and len(data) >= 44:
        rate = struct.unpack('<I', data[24:28])[0] or 44100
        data = data[44:]
    return array.array('h', data[:len(data) // 2 * 2]), rate


def score_speech(data, text):
    """Score 0..100: loudness (RMS in dBFS) times how well the length fits the text (about 0.4 s a word)."""
    samples, rate = pcm_of(data)
    duration = len(samples) / float(rate) if rate else 0.0
    if not samples:
        return 0, 0.0
    rms = math.sqrt(sum(s * s for s in samples[::4]) / max(1, len(samples[::4])))
    db = 20 * math.log10(rms / 32768.0) if rms > 0 else -100.0
    loud = min(1.0, max(0.0, (db + 50) / 35.0))
    expected = max(1.5, 0.4 * len(re.findall(r"[A-Za-z']+|[\u4e00-\u9fff]", text or '')))
    r = duration / expected
    if r < 0.7:
        fit = r / 0.7
    elif r <= 1.5:
        fit = 1.0
    else:
        fit = max(0.3, 1 - (r - 1.5) / 3)
    return int(round(100 * (0.3 + 0.7 * loud) * fit)), round(duration, 2)


# ---------------------------------------------------------------- state
class State:
    def __init__(self):
        self.users, self.tokens, self.inbox = {}, {}, []
        self.verified = set()
        self.signins = {}          # userId -> set of (y, m, d)
        self.intentions = {}       # userId -> dict
        self.tests = []            # one row per skill
        self.qrecords, self.precords = [], []
        self.reports, self.sounds = [], []
        self.sound_stars = {}      # soundId -> set of userIds
        self.posts, self.comments = {}, []
        self.likes = {}            # postId -> set of userIds
        self.follows = {}          # topicId -> set of userIds
        self.bookings, self.cps, self.devices = [], [], {}
        self.wx_codes, self.wx_tokens = {}, {}  # WeChat sign-in: code -> WeChat user, access_token -> WeChat user
        self.seq = 100
        for u in DATA['users']:
            self.users[u['id']] = dict(u, third=False, thirdKey=None, token=None)
        t0 = now()
        for p in DATA['posts']:
            at = t0 - timedelta(days=p['daysAgo'])
            self.posts[p['id']] = dict(p, title=enc(p['title']), content=enc(p['content']),
                                       images=[media(i) for i in p['images']], created=at, updated=at)
        for i, c in enumerate(DATA['comments']):
            post = self.posts[c['postId']]
            self.comments.append({'id': str(i + 1), 'postId': c['postId'], 'userId': c['userId'],
                                  'content': enc(c['content']), 'attachment': {'audios': [], 'images': [], 'videos': []},
                                  'extInfo': '{"type":"0","duration":"","questionName":"","questionId":""}',
                                  'commentId': '0', 'replyToUserId': '', 'created': post['created'] + timedelta(hours=2)})
        for s in DATA['sounds']:
            self.sounds.append(dict(s, id=self.next_id(), question='', isBooked='0', commentAvatar='',
                                    created=t0 - timedelta(days=1)))

    def next_id(self):
        self.seq += 1
        return str(self.seq)


S = State()
QUESTIONS = {q['id']: q for q in DATA['questions']}
PRACTICES = {p['id']: p for p in DATA['practices']}


# ---------------------------------------------------------------- requests
class Req:
    def __init__(self, method, path, query, form, files, headers):
        self.method, self.path, self.query, self.form, self.files, self.headers = method, path, query, form, files, headers

    def arg(self, name, default=''):
        v = self.query.get(name)
        if v is None:
            v = self.form.get(name)
        return default if v is None else v

    @property
    def token(self):
        return self.arg('token') or self.form.get('userToken', '')

    def user(self, required=True):
        """The token's user; a missing token is anonymous unless required, an unknown one answers code 10."""
        tok = self.token
        if not tok or tok == 'null':
            if required:
                raise ApiError('10', '请先登录')
            return None
        uid = S.tokens.get(tok)
        if uid is None:
            raise ApiError('10', '登录已失效，请重新登录')
        return S.users[uid]


def parse_body(headers, body):
    form, files = {}, {}
    ctype = headers.get('Content-Type', '')
    if 'multipart/' in ctype:
        m = re.search(r'boundary="?([^";]+)"?', ctype)
        if m:
            for part in body.split(b'--' + m.group(1).encode())[1:]:
                if part.startswith(b'--'):
                    break
                head, _, content = part.partition(b'\r\n\r\n')
                content = content[:-2] if content.endswith(b'\r\n') else content
                text = head.decode('utf-8', 'replace')
                name = re.search(r'(?:^|[; ])name="([^"]*)"', text)
                if not name:
                    continue
                fname = re.search(r'filename="([^"]*)"', text)
                if fname or re.search(r'(?im)^content-type:', text):
                    files.setdefault(name.group(1), []).append((fname.group(1) if fname else name.group(1), content))
                else:
                    form[name.group(1)] = content.decode('utf-8', 'replace')
    elif body:
        for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items():
            form[k] = v[0]
    return form, files


def first_file(req, name):
    items = req.files.get(name) or []
    return items[0] if items else (None, None)


def ext_of(filename, default):
    m = re.search(r'\.([A-Za-z0-9]{1,5})$', filename or '')
    return m.group(1).lower() if m else default


# ---------------------------------------------------------------- accounts (UserHostUrl)
PHONE = re.compile(r'^1\d{10}$')


def user_by_phone(phone):
    return next((u for u in S.users.values() if u['phone'] and u['phone'] == phone), None)


def login_bean(u, msg='登录成功'):
    tok = secrets.token_hex(16)
    S.tokens[tok] = u['id']
    u['token'] = tok
    data = {'id': u['id'], 'token': tok, 'phone': u['phone'], 'nickname': u['nickname'],
            'avatar': media(u['avatar']), 'third': u['third']}
    return ok(data, msg)


def captcha_matches(phone, code):
    limit = time.time() - 600
    latest = next((c for c in reversed(S.inbox) if c['phone'] == phone and c['time'] > limit), None)
    return latest is not None and code and latest['code'] == code


def h_signin(req):
    u = user_by_phone(req.arg('account'))
    if not u or u['password'] != req.arg('password'):
        raise ApiError('1', '账号或密码错误')
    return login_bean(u)


def h_third_signin(req):
    kind, uuid = req.arg('type'), req.arg('uuid')
    if not kind or not uuid:
        raise ApiError('1', '参数错误')
    key = kind + ':' + uuid
    u = next((x for x in S.users.values() if x['thirdKey'] == key), None)
    if u is None:
        uid = max(S.users) + 1
        u = S.users[uid] = {'id': uid, 'phone': '', 'password': '', 'nickname': req.arg('nickname'),
                            'avatar': req.arg('avatar'), 'third': True, 'thirdKey': key, 'token': None}
    return login_bean(u)


def h_captcha(req):
    phone, kind = req.arg('phone'), req.arg('type')
    if not PHONE.match(phone):
        raise ApiError('1', '手机号格式不正确')
    exists = user_by_phone(phone) is not None
    if kind in ('new', 'bind') and exists:
        raise ApiError('1', '手机已存在')
    if kind == 'reset' and not exists:
        raise ApiError('1', '用户不存在')
    S.inbox.append({'phone': phone, 'code': '%06d' % random.randint(0, 999999), 'type': kind, 'time': time.time()})
    return ok(None, '验证码已发送')


def h_captcha_check(req):
    phone, code = req.arg('phone'), req.arg('captcha')
    good = bool(captcha_matches(phone, code))
    if good:
        S.verified.add(phone)
    return ok({'result': good}, '验证成功' if good else '验证码错误')


def h_signup(req):
    phone, pwd = req.arg('phone'), req.arg('password')
    if user_by_phone(phone):
        raise ApiError('1', '手机已存在')
    if phone not in S.verified:
        raise ApiError('1', '请先验证手机号')
    if len(pwd) < 6:
        raise ApiError('1', '密码至少 6 位')
    uid = max(S.users) + 1
    S.users[uid] = {'id': uid, 'phone': phone, 'password': pwd, 'nickname': req.arg('nickname') or phone,
                    'avatar': req.arg('avatar'), 'third': False, 'thirdKey': None, 'token': None}
    S.verified.discard(phone)
    return ok({'id': uid}, '注册成功')


def h_reset(req):
    phone, pwd = req.arg('phone'), req.arg('password')
    u = user_by_phone(phone)
    if not u:
        raise ApiError('1', '用户不存在')
    if not captcha_matches(phone, req.arg('captcha')):
        raise ApiError('1', '验证码错误')
    if len(pwd) < 6:
        raise ApiError('1', '密码至少 6 位')
    u['password'] = pwd
    return ok(None, '密码已重置')


def h_bind(req):
    u = req.user()
    phone = req.arg('phone')
    other = user_by_phone(phone)
    if other and other is not u:
        raise ApiError('1', '手机已存在')
    if not captcha_matches(phone, req.arg('captcha')):
        raise ApiError('1', '验证码错误')
    u.update(phone=phone, password=req.arg('password') or u['password'], third=False)
    return ok(None, '绑定成功')


def h_nickname(req):
    u = req.user()
    name = req.arg('nickname').strip()
    if not name:
        raise ApiError('1', '昵称不能为空')
    if len(name) > 20:
        raise ApiError('1', '昵称不能超过 20 个字')
    u['nickname'] = name
    return ok(None, '修改成功')


def h_avatar(req):
    u = req.user()
    if not req.arg('avatar'):
        raise ApiError('1', '头像不能为空')
    u['avatar'] = req.arg('avatar')
    return ok({'avatar': media(u['avatar'])}, '修改成功')


def h_avatar_upload(req):
    fname, data = first_file(req, 'imagefile')
    if not data:
        raise ApiError('1', '没有图片')
    path = save_file('avatar', data, 'jpg')
    return ok({'path': path.lstrip('/'), 'url': media(path)}, '上传成功')


# ---------------------------------------------------------------- user, sign-in, intention
def h_user_status(req):
    u = req.user()
    S.devices[u['id']] = {'deviceId': req.arg('deviceId'), 'type': req.arg('type'), 'examId': req.arg('examId')}
    return ok(True)


def h_signin_days(req):
    u = req.user()
    days = S.signins.get(u['id'], set())
    t = now()
    year, month = to_int(req.arg('year')), to_int(req.arg('month'))
    rows = sorted(d for d in days if not year or (d[0] == year and (not month or d[1] == month)))
    return ok({'count': str(len(days)), 'isSignIn': '1' if (t.year, t.month, t.day) in days else '0',
               'data': [{'year': str(y), 'month': str(m), 'day': str(d)} for y, m, d in rows]})


def h_signin_post(req):
    u = req.user()
    y, m, d = to_int(req.arg('year')), to_int(req.arg('month')), to_int(req.arg('day'))
    try:
        datetime(y, m, d)
    except ValueError:
        raise ApiError('1', '日期不正确')
    S.signins.setdefault(u['id'], set()).add((y, m, d))
    return ok(True, '签到成功')


def h_intention_get(req):
    u = req.user()
    return ok(S.intentions.get(u['id']))


def h_intention_post(req):
    u = req.user()
    score, exam = req.arg('targetScore'), req.arg('examTime')
    if score not in ('', '1', '2', '3'):
        raise ApiError('1', '目标分数不正确')
    if not score and not exam.isdigit():
        raise ApiError('1', '考试时间不正确')
    # the app skips either step: an empty score, or "null" for no exam date
    secs = (int(exam) // 1000 if int(exam) > 10 ** 11 else int(exam)) if exam.isdigit() else None
    S.intentions[u['id']] = {'plan': score, 'targetScore': score, 'examTime': str(secs or ''),
                             'date': iso(datetime.fromtimestamp(secs)) if secs else '', 'updatedAt': iso(now())}
    return ok(True, '提交成功')


# ---------------------------------------------------------------- questions and practice
def expand(q):
    """A question as the app reads it, with shared materials filled in and every field the screens touch."""
    out = json.loads(json.dumps(q))
    content = out.setdefault('content', {})
    for key in ('material', 'additionMaterial'):
        part = content.get(key) or {}
        if 'ref' in part:
            part = dict(DATA['materials'][part.pop('ref')])
        part.setdefault('text', '')
        part.setdefault('audio', '')
        content[key] = part
    content.setdefault('introduction', {'text': ''})
    for d in content.setdefault('questionDetail', []):
        d.setdefault('type', 1)
        d.setdefault('choices', [])
        d.setdefault('answer', [])
        d.setdefault('answerAnalysis', {'text': ''})
        d.setdefault('question', {}).setdefault('audio', '')
        d['question'].setdefault('text', '')
    out.setdefault('video', None)
    out.setdefault('ctqaId', '')
    out.pop('tagIds', None)
    return out


def done_questions(u):
    return {r['questionId'] for r in S.qrecords if u and r['userId'] == u['id']}


def package_item(ident, name, qids, u, kind=''):
    done = done_questions(u)
    return {'id': ident, 'name': name, 'type': kind, 'count': len(qids),
            'userCount': len([q for q in qids if q in done])}


def h_question_package(req):
    u = req.user(False)
    subject = req.arg('subjectId')
    rows = [package_item(p['id'], p['name'], [q['id'] for q in DATA['questions'] if q.get('packageId') == p['id']], u)
            for p in DATA['packages'] if p['subjectId'] == subject]
    return {'code': 0, 'msg': '成功', 'data': {'count': len(rows), 'data': rows}}


def h_tags(req):
    u = req.user(False)
    subject, qtype, kind = req.arg('subjectId'), req.arg('questionTypeId'), req.arg('type')
    rows = [package_item(t['id'], t['name'], [q['id'] for q in DATA['questions'] if t['id'] in q['tagIds']], u, t['type'])
            for t in DATA['tags'] if t['subjectId'] == subject and (not kind or t['type'] == kind)
            and (not qtype or t['questionTypeId'] == qtype)]
    return {'code': 0, 'msg': '成功', 'data': {'count': len(rows), 'tags': rows}}


def practice_item(p):
    return {'id': p['id'], 'name': p['name'], 'questionIds': p['questionIds'], 'imgUrl': p['imgUrl'],
            'subjectId': p['subjectId'], 'count': len(p['questionIds'])}


def h_practice_get(req):
    subject, pack, tag = req.arg('subjectId'), req.arg('questionPackageId'), req.arg('tagId')
    rows = [practice_item(p) for p in DATA['practices'] if p['subjectId'] == subject
            and (not pack or p['packageId'] == pack) and (not tag or tag in p['tagIds'])]
    return ok(rows)


def h_questions(req):
    if req.arg('isAbilityTestQuestion') == 'true':
        rows = []
        for a in DATA['ability']:
            if a['subject'] == req.arg('subject'):
                row = dict(a, option=json.dumps(a['option'], ensure_ascii=False))
                rows.append(row)
        return ok(rows)
    subject, tag = req.arg('subjectId'), req.arg('tagId')
    rows = [{'id': q['id'], 'name': q['name'], 'questionIds': [q['id']], 'imgUrl': '', 'subjectId': q['subjectId']}
            for q in DATA['questions'] if q['subjectId'] == subject and (not tag or tag in q['tagIds'])]
    return ok({'count': str(len(rows)), 'questions': rows})


def h_question_get(req):
    q = QUESTIONS.get(req.arg('id'))
    if q is None:
        raise ApiError('1', '题目不存在')
    return ok(expand(q))


def record(req, kind):
    u = req.user()
    row = {'userId': u['id'], 'subjectId': req.arg('subjectId'), 'questionPackageId': req.arg('questionPackageId'),
           'tagId': req.arg('tagId'), 'type': req.arg('type'), 'practiceId': req.arg('practiceId'),
           'questionId': req.arg('questionId'), 'time': now()}
    if kind == 'question':
        if row['questionId'] not in QUESTIONS:
            raise ApiError('1', '题目不存在')
        row['subjectId'] = row['subjectId'] or QUESTIONS[row['questionId']]['subjectId']
        S.qrecords.append(row)
    else:
        practice = PRACTICES.get(row['practiceId'])
        if practice is None:
            raise ApiError('1', '练习不存在')
        row['subjectId'] = row['subjectId'] or practice['subjectId']
        S.precords.append(row)
    return ok(True, '记录成功')


def h_record_questions(req):
    return ok(str(len(done_questions(req.user()))))


def h_mainpage_home(req):
    def users(subject):
        ids = {r['userId'] for r in S.qrecords + S.precords + S.reports if r['subjectId'] == subject}
        if subject == '3':
            ids |= {s['userId'] for s in S.sounds}
        return str(len(ids))
    return ok({'readingCount': users('1'), 'listeningCount': users('2'),
               'speakingCount': users('3'), 'writingCount': users('4')})


def h_mainpage_subject(req, flag):
    def tags(subject, kind):
        return str(len([t for t in DATA['tags'] if t['subjectId'] == subject and t['type'] == kind]))

    def qcount(subject, qtype):
        return str(len([q for q in DATA['questions'] if q['subjectId'] == subject and q['questionType']['id'] == qtype]))
    subject = {v: k for k, v in SUBJECTS.items()}.get(flag)
    if subject is None:
        raise ApiError('1', '科目不存在')
    packs = str(len([p for p in DATA['packages'] if p['subjectId'] == subject]))
    return ok({'questionPackageCount': packs,
               'readingTopicCount': tags('1', '1'), 'readingQuestionTypeCount': tags('1', '2'),
               'listeningTopicCount': tags('2', '1'), 'listeningQuestionTypeCount': tags('2', '2'),
               'speakingIndependenceCount': qcount('3', '2'), 'speakingIntegratedCount': qcount('3', '3'),
               'writingIndependenceCount': qcount('4', '2'), 'writingIntegratedCount': qcount('4', '3')})


def h_answer_example(req):
    ex = DATA['examples'].get(req.arg('questionId'))
    rows = [dict(ex, questionId=req.arg('questionId'))] if ex else []
    return {'code': 0, 'msg': '成功', 'data': {'count': len(rows), 'data': rows}}


# ---------------------------------------------------------------- reports and ability test
def report_out(r):
    return {k: r[k] for k in ('id', 'subjectId', 'questionPackageId', 'tagId', 'type', 'practiceId',
                              'practiceName', 'answerSheet', 'isBooked', 'rightCount', 'questionCount')} | \
        {'createdAt': iso(r['time']), 'updatedAt': iso(r['time'])}


def on_date(t, date):
    return not date or t.strftime('%Y-%m-%d') == date[:10]


def h_report_post(req):
    u = req.user()
    sheet = req.arg('answerSheet')
    try:
        answers = json.loads(sheet)
        details = [d for a in answers for d in (a.get('details') or [])]
    except (ValueError, AttributeError, TypeError):
        raise ApiError('1', '答题卡格式不正确')
    right = len([d for d in details if d.get('correctAnswer') is not None
                 and sorted(d.get('correctAnswer') or []) == sorted(d.get('userAnswer') or [])])
    r = {'id': S.next_id(), 'userId': u['id'], 'subjectId': req.arg('subjectId'),
         'questionPackageId': req.arg('questionPackageId'), 'tagId': req.arg('tagId'), 'type': req.arg('type'),
         'practiceId': req.arg('practiceId'), 'practiceName': req.arg('practiceName'), 'answerSheet': sheet,
         'isBooked': '0', 'rightCount': right, 'questionCount': len(details), 'time': now()}
    S.reports.append(r)
    return ok(r['id'], '提交成功')


def h_report_list(req):
    u = req.user()
    return ok([report_out(r) for r in S.reports if r['userId'] == u['id'] and on_date(r['time'], req.arg('date'))])


def skill_of(d, skill):
    """Value of the key for a skill in a JSON object whatever its exact name (reading, readScore, ...)."""
    stem = {'reading': 'read', 'listening': 'listen', 'speaking': 'speak', 'writing': 'writ'}[skill]
    return next((v for k, v in (d or {}).items() if k.lower().startswith(stem)), None)


def h_test_post(req):
    u = req.user()
    try:
        ability, details = json.loads(req.arg('ability')), json.loads(req.arg('abilityDetails') or '{}')
    except ValueError:
        raise ApiError('1', '测试结果格式不正确')
    scores = {s: to_int(skill_of(ability, s), -1) for s in ('reading', 'listening', 'speaking', 'writing')}
    if any(v < 0 or v > 30 for v in scores.values()):
        raise ApiError('1', '测试结果不完整')
    t, ids = now(), []
    group = S.next_id()
    for skill, subject in (('reading', '1'), ('listening', '2'), ('speaking', '3'), ('writing', '4')):
        row = {'id': int(S.next_id()), 'group': group, 'userId': u['id'], 'subjectId': subject, 'skill': skill,
               'ability': str(scores[skill]), 'abilityDetails': json.dumps(skill_of(details, skill) or {}),
               'isBooked': '0', 'time': t}
        S.tests.append(row)
        ids.append(str(row['id']))
    return ok(','.join(ids), '提交成功')


def h_test_get(req):
    u = req.user()
    mine = [r for r in S.tests if r['userId'] == u['id'] and on_date(r['time'], req.arg('date'))]
    if not mine:
        return ok([])
    last = mine[-1]['group']
    return ok([{'id': r['id'], 'subjectId': r['subjectId'], 'ability': r['ability'], 'abilityDetails': r['abilityDetails'],
                'isBooked': r['isBooked'], 'createdAt': iso(r['time'])} for r in mine if r['group'] == last])


def h_machinecorrect(req):
    if req.token:
        req.user()
    fname, data = first_file(req, 'audio')
    if not data:
        raise ApiError('1', '没有录音')
    score, duration = score_speech(data, req.arg('content'))
    path = save_file('record', data, ext_of('.' + req.arg('ext'), ext_of(fname, 'wav')))
    return ok({'score': score, 'duration': duration, 'userAudio': path, 'content': req.arg('content')}, '评分完成')


# ---------------------------------------------------------------- recordings and stars
def sound_out(s, u):
    author = S.users.get(s['userId'], {})
    stars = S.sound_stars.get(s['id'], set())
    mine = bool(u) and s['userId'] == u['id']
    return {'id': s['id'], 'questionId': s['questionId'], 'questionName': s['questionName'],
            'questionText': s.get('question', ''), 'recordUrl': s['recordUrl'], 'recordDuration': s['recordDuration'],
            'stars': len(stars), 'isStar': bool(u) and u['id'] in stars, 'isTop': s['isTop'], 'isBooked': s['isBooked'],
            'self': mine, 'isSelf': mine, 'comment': s['comment'], 'commentName': s['commentName'],
            'commentAvatar': s['commentAvatar'], 'userAvatar': rel(author.get('avatar', '')),
            'userName': author.get('nickname', ''), 'userId': s['userId'], 'updatedAt': iso(s['created'])}


def h_sound_post(req):
    u = req.user()
    fname, data = first_file(req, 'audio')
    if not data:
        raise ApiError('1', '没有录音')
    if req.arg('questionId') not in QUESTIONS:
        raise ApiError('1', '题目不存在')
    path = save_file('sound', data, ext_of(fname, 'mp3'))
    S.sounds.append({'id': S.next_id(), 'userId': u['id'], 'questionId': req.arg('questionId'),
                     'questionName': req.arg('questionName'), 'question': req.arg('question'),
                     'recordUrl': path, 'recordDuration': str(max(1, to_int(req.arg('duration'), 1))), 'isTop': '0',
                     'isBooked': '0', 'comment': '', 'commentName': '', 'commentAvatar': '', 'created': now()})
    return ok(path, '上传成功')


def h_sound_get(req):
    own = req.arg('own') == 'true'
    u = req.user(own)
    if own:
        rows = [s for s in S.sounds if s['userId'] == u['id']]
        rows.sort(key=lambda s: s['created'], reverse=True)
    else:
        rows = [s for s in S.sounds if s['questionId'] == req.arg('questionId')]
        rows.sort(key=lambda s: (s['isTop'] != '1', -s['created'].timestamp()))
    part, pages, total = page_of(rows, req.arg('page', 1), req.arg('pageSize', 10))
    out = ok([sound_out(s, u) for s in part])
    out.update(totalPage=pages, count=total)
    return out


def h_star_get(req):
    return ok(str(len(S.sound_stars.get(req.arg('answerId'), set()))))


def h_star_post(req):
    u = req.user()
    sid = req.arg('answerId')
    if not any(s['id'] == sid for s in S.sounds):
        raise ApiError('1', '录音不存在')
    stars = S.sound_stars.setdefault(sid, set())
    if u['id'] in stars:
        stars.discard(u['id'])
        return ok('cancel')
    stars.add(u['id'])
    return ok('add')


# ---------------------------------------------------------------- uploads, adverts, bookings, cps
def h_files(req):
    paths = [media(save_file('files', data, ext_of(name, 'png'))) for name, data in req.files.get('photos', [])]
    if not paths:
        raise ApiError('1', '没有文件')
    return {'code': '0', 'msg': '上传成功', 'status': {'code': '0', 'msg': '上传成功'}, 'data': {'filePaths': paths}}


def h_file_mp4(req):
    name, data = first_file(req, 'file')
    if not data:
        raise ApiError('1', '没有文件')
    url = media(save_file('files', data, ext_of(name, 'mp4')))
    return {'code': '0', 'msg': '上传成功', 'status': {'code': '0', 'msg': '上传成功'}, 'data': {'filePath': url}}


def h_adverts(req):
    pos = req.arg('position')
    rows = [{'id': a['id'], 'title': a['title'], 'picture': media(a['picture']), 'link': a['link'],
             'position': a['position']} for a in DATA['adverts'] if not pos or a['position'] == pos]
    return ok(rows)


def h_book(req):
    kind = req.arg('type')
    ids = [i for i in (req.arg('ids') or req.arg('id')).split(',') if i]
    pool = {'1': S.tests, '2': S.reports, '3': S.sounds}.get(kind)
    if pool is None or not ids:
        raise ApiError('1', '参数错误')
    hits = [r for r in pool if str(r['id']) in ids]
    if not hits:
        raise ApiError('1', '记录不存在')
    for r in hits:
        r['isBooked'] = '1'
    return ok('1', '预约成功')


def h_bespoke(req):
    phone = req.arg('phone')
    if not PHONE.match(phone):
        return {'code': '1', 'msg': '请填写正确的手机号', 'data': '请填写正确的手机号'}
    S.bookings.append({'pageName': req.arg('pageName'), 'phone': phone, 'extension': req.arg('extension'), 'time': now()})
    return ok('提交成功', '提交成功')


def h_cps(req):
    try:
        events = json.loads(req.arg('events'))
    except ValueError:
        raise ApiError('1', '事件格式不正确')
    uid = S.tokens.get(req.token)
    for e in events if isinstance(events, list) else [events]:
        S.cps.append({'userId': uid, 'event': e, 'cookie': req.arg('Cookie'), 'time': iso(now())})
    return ok(len(S.cps))


# ---------------------------------------------------------------- community
def creator_of(uid):
    u = S.users.get(uid, {})
    return {'id': uid, 'nickname': u.get('nickname') or u.get('phone', ''), 'avatar': rel(u.get('avatar', ''))}


def topic_out(t, u=None):
    fans = S.follows.get(t['id'], set())
    follower = bool(u) and u['id'] in fans
    return dict(t, followers=str(len(fans)), follower=follower, isFollower=follower)


def tag_out(tid):
    t = next((t for t in DATA['communityTags'] if t['id'] == str(tid)), None)
    return dict(t) if t else None


def post_out(p, u, detail=False):
    uid = u['id'] if u else None
    likes = S.likes.get(p['id'], set())
    replies = [c for c in S.comments if c['postId'] == p['id']]
    topic = next((t for t in DATA['topics'] if t['id'] == p['topicId']), None)
    out = {'id': p['id'], 'title': p['title'], 'content': p['content'], 'source': p['source'],
           'attachment': {'images': p['images'], 'audios': [], 'videos': []},
           'like': len(likes), 'isClickLiked': uid in likes, 'replyNumber': len(replies),
           'isReplied': any(c['userId'] == uid for c in replies), 'awesome': p['awesome'], 'top': p['top'],
           'creator': creator_of(p['userId']), 'tags': [t for t in map(tag_out, p['tagIds']) if t],
           'updatedAt': iso(p['updated']), 'createdAt': iso(p['created'])}
    if detail:
        out['topics'] = [{'id': topic['id'], 'name': topic['name']}] if topic else []
        out['questions'] = [{'id': q['id'], 'name': q['name'], 'subjectId': q['subjectId'], 'questionType': q['questionType'],
                             'content': {'introduction': expand(q)['content']['introduction']}}
                            for q in (QUESTIONS.get(i) for i in p.get('questionIds', [])) if q]
    else:
        out['topics'] = {'id': topic['id'], 'name': topic['name']} if topic else None
    return out


def h_posts(req):
    u = req.user(False)
    topic_ids = [to_int(i) for i in req.arg('topicIds').split(',') if i]
    tag_ids = [i for i in req.arg('tagIds').split(',') if i]
    rows = [p for p in S.posts.values() if (not topic_ids or p['topicId'] in topic_ids)
            and (not tag_ids or set(tag_ids) & set(p['tagIds']))
            and (req.arg('onlyaot') != '1' or p['awesome'] == 1 or p['top'] == 1)]
    rows.sort(key=lambda p: (-p['top'], -p['updated'].timestamp()))
    part, pages, total = page_of(rows, req.arg('page', 1), req.arg('pageSize', 10))
    data = {'rows': [post_out(p, u) for p in part], 'totalPage': pages, 'total': total,
            'page': to_int(req.arg('page', 1), 1)}
    if topic_ids:
        data['topicInfos'] = [topic_out(t, u) for t in DATA['topics'] if t['id'] in topic_ids]
    return ok(data)


def h_post_detail(req, pid):
    u = req.user(False)
    p = S.posts.get(pid)
    if p is None:
        raise ApiError('1', '帖子不存在')
    return ok(post_out(p, u, True))


def h_post_create(req):
    u = req.user()
    title, content = req.arg('title'), req.arg('content')
    if not unquote(title).strip() and not unquote(content).strip():
        raise ApiError('1', '标题和内容不能都为空')
    images = []
    if req.arg('attachment'):
        try:
            images = [media(i) for i in (json.loads(req.arg('attachment')).get('images') or [])]
        except (ValueError, AttributeError):
            raise ApiError('1', '附件格式不正确')
    topic = to_int(req.arg('topicId'), 0)
    if topic and not any(t['id'] == topic for t in DATA['topics']):
        raise ApiError('1', '话题不存在')
    pid, t = S.next_id(), now()
    S.posts[pid] = {'id': pid, 'userId': u['id'], 'title': title, 'content': content, 'images': images,
                    'tagIds': [i for i in req.arg('tagIds').split(',') if i], 'topicId': topic or None,
                    'awesome': 0, 'top': 0, 'source': to_int(req.arg('source'), 3), 'subjectId': '', 'questionIds': [],
                    'created': t, 'updated': t}
    return ok(pid, '发布成功')


def h_banner_post(req):
    rows = [p for p in S.posts.values() if p.get('subjectId') == req.arg('subjectId')]
    rows.sort(key=lambda p: (-p['awesome'], -p['updated'].timestamp()))
    return ok({'id': rows[0]['id'], 'title': rows[0]['title']} if rows else None)


def h_zan(req, pid):
    u = req.user()
    if pid not in S.posts:
        raise ApiError('1', '帖子不存在')
    likes = S.likes.setdefault(pid, set())
    had = u['id'] in likes
    if req.method == 'POST':
        likes.add(u['id'])
    else:
        likes.discard(u['id'])
    return ok('1' if had != (u['id'] in likes) else '0')


def comment_out(c):
    target = None
    if c['commentId'] not in ('', '0'):
        ref = next((x for x in S.comments if x['id'] == c['commentId']), None)
        target = ref and ref['userId']
    if target is None and c['replyToUserId']:
        target = to_int(c['replyToUserId'], None)
    return {'id': c['id'], 'postId': c['postId'], 'content': c['content'], 'creatorId': str(c['userId']),
            'creator': creator_of(c['userId']), 'attachment': c['attachment'],
            'extraInfo': enc(enc(c['extInfo'])), 'updatedAt': iso(c['created']),
            'replyToUser': ({'id': target, 'nickname': creator_of(target)['nickname']} if target in S.users else None)}


def h_comments(req, pid):
    if pid not in S.posts:
        raise ApiError('1', '帖子不存在')
    rows = sorted((c for c in S.comments if c['postId'] == pid), key=lambda c: c['created'], reverse=True)
    part, pages, total = page_of(rows, req.arg('page', 1), req.arg('pageSize', 10))
    return ok({'rows': [comment_out(c) for c in part], 'totalPage': pages, 'total': total})


def h_comment_post(req):
    u = req.user()
    pid = req.arg('postId')
    if pid not in S.posts:
        raise ApiError('1', '帖子不存在')
    try:
        attach = json.loads(req.arg('attachment') or '{}') or {}
        json.loads(req.arg('extInfo') or '{}')
    except ValueError:
        raise ApiError('1', '参数格式不正确')
    attach = {k: list(attach.get(k) or []) for k in ('audios', 'images', 'videos')}
    if not unquote(req.arg('content')).strip() and not attach['audios']:
        raise ApiError('1', '评论内容不能为空')
    c = {'id': S.next_id(), 'postId': pid, 'userId': u['id'], 'content': req.arg('content'), 'attachment': attach,
         'extInfo': req.arg('extInfo') or '{}', 'commentId': req.arg('commentId', '0') or '0',
         'replyToUserId': req.arg('replyToUserId'), 'created': now()}
    S.comments.append(c)
    S.posts[pid]['updated'] = c['created']
    return ok(c['id'], '评论成功')


def h_options(req):
    kinds = req.arg('type', 'topics,tags').split(',')
    limit = to_int(req.arg('limit'), 0)
    u = req.user(False)
    data = {}
    if 'topics' in kinds:
        data['topics'] = [topic_out(t, u) for t in DATA['topics']][:limit or None]
    if 'tags' in kinds:
        data['tags'] = [dict(t) for t in DATA['communityTags']][:limit or None]
    if u:
        data['follwGroups'] = [{'groupId': tid, 'userId': u['id']} for tid, fans in sorted(S.follows.items())
                               if u['id'] in fans]
    return ok(data)


def h_studygroup(req):
    u = req.user()
    gid = to_int(req.arg('groupId'), 0)
    if not any(t['id'] == gid for t in DATA['topics']):
        raise ApiError('1', '小组不存在')
    fans = S.follows.setdefault(gid, set())
    if req.method == 'POST':
        fans.add(u['id'])
    else:
        fans.discard(u['id'])
    return ok('1', '已加入' if req.method == 'POST' else '已退出')


# ---------------------------------------------------------------- Weibo and WeChat (https, see do_CONNECT)
def h_weibo_user(req):
    uid = req.arg('uid')
    return {'screen_name': '微博用户' + uid[-4:], 'avatar_large': 'http://tva1.sinaimg.cn/large/%s.jpg' % uid}


def h_wx_authorize(req):
    """The WeChat app's part for the SDK stand-in: a sign-in code for a WeChat user of its own."""
    code, unionid = secrets.token_hex(16), secrets.token_hex(14)
    S.wx_codes[code] = {'openid': secrets.token_hex(14), 'unionid': unionid, 'nickname': '微信用户' + unionid[-4:],
                        'headimgurl': 'http://thirdwx.qlogo.cn/mmopen/%s/132' % unionid}
    return {'code': code}


def h_wx_token(req):
    u = S.wx_codes.pop(req.arg('code'), None)
    if u is None:
        return {'errcode': 40029, 'errmsg': 'invalid code'}
    tok = secrets.token_hex(16)
    S.wx_tokens[tok] = u
    return {'access_token': tok, 'expires_in': 7200, 'openid': u['openid'], 'unionid': u['unionid']}


def h_wx_user(req):
    return S.wx_tokens.get(req.arg('access_token')) or {'errcode': 40001, 'errmsg': 'invalid access_token'}


# ---------------------------------------------------------------- routing
ROUTES = {
    ('POST', 'mobile/signin'): h_signin,
    ('POST', 'mobile/thirdSignin'): h_third_signin,
    ('POST', 'mobile/signup'): h_signup,
    ('POST', 'mobile/reset'): h_reset,
    ('POST', 'mobile/bind'): h_bind,
    ('POST', 'mobile/captchaPhone'): h_captcha,
    ('POST', 'mobile/captchaPhone/check'): h_captcha_check,
    ('POST', 'mobile/nickname'): h_nickname,
    ('POST', 'mobile/avatar'): h_avatar,
    ('POST', 'avatar/upload'): h_avatar_upload,
    ('PUT', 'api/mobile/common/user/status'): h_user_status,
    ('GET', 'api/mobile/common/sign-in'): h_signin_days,
    ('POST', 'api/mobile/common/sign-in'): h_signin_post,
    ('GET', 'api/mobile/common/intention'): h_intention_get,
    ('POST', 'api/mobile/common/intention'): h_intention_post,
    ('GET', 'api/mobile/common/question-package'): h_question_package,
    ('GET', 'api/mobile/common/tags'): h_tags,
    ('GET', 'api/mobile/common/practice'): h_practice_get,
    ('POST', 'api/mobile/common/practice'): lambda r: record(r, 'practice'),
    ('GET', 'api/mobile/common/questions'): h_questions,
    ('GET', 'api/mobile/common/question'): h_question_get,
    ('POST', 'api/mobile/common/question'): lambda r: record(r, 'question'),
    ('GET', 'api/mobile/common/record/questions'): h_record_questions,
    ('GET', 'api/mobile/common/mainpage-count/mainpage'): h_mainpage_home,
    ('GET', 'v2/answer-example'): h_answer_example,
    ('POST', 'api/mobile/common/report'): h_report_post,
    ('GET', 'api/mobile/common/report/list'): h_report_list,
    ('POST', 'api/mobile/common/test'): h_test_post,
    ('GET', 'api/mobile/common/test'): h_test_get,
    ('POST', 'api/mobile/common/machinecorrect'): h_machinecorrect,
    ('POST', 'api/mobile/common/sound'): h_sound_post,
    ('GET', 'api/mobile/common/sound'): h_sound_get,
    ('GET', 'api/mobile/common/star'): h_star_get,
    ('POST', 'api/mobile/common/star'): h_star_post,
    ('POST', 'api/mobile/files'): h_files,
    ('POST', 'api/mobile/file/mp4'): h_file_mp4,
    ('GET', 'api/mobile/advertisments'): h_adverts,
    ('POST', 'api/mobile/common/book'): h_book,
    ('POST', 'zt/user'): h_bespoke,
    ('POST', 'api/mobile/common/cps'): h_cps,
    ('GET', 'api/mobile/toefl/community/posts'): h_posts,
    ('POST', 'api/mobile/toefl/community/post'): h_post_create,
    ('GET', 'api/mobile/toefl/community/post/banner-post'): h_banner_post,
    ('GET', 'api/mobile/toefl/community/post/options'): h_options,
    ('POST', 'api/mobile/toefl/community/comment'): h_comment_post,
    ('POST', 'api/mobile/toefl/community/studygroup'): h_studygroup,
    ('DELETE', 'api/mobile/toefl/community/studygroup'): h_studygroup,
    ('GET', '2/users/show.json'): h_weibo_user,
    ('GET', 'connect/oauth2/authorize'): h_wx_authorize,
    ('GET', 'sns/oauth2/access_token'): h_wx_token,
    ('GET', 'sns/userinfo'): h_wx_user,
}
PATTERNS = [
    (('GET',), re.compile(r'api/mobile/common/mainpage-count/([^/]+)$'), h_mainpage_subject),
    (('GET',), re.compile(r'api/mobile/toefl/community/posts/([^/]+)$'), h_post_detail),
    (('POST', 'DELETE'), re.compile(r'api/mobile/toefl/community/stars/([^/]+)$'), h_zan),
    (('GET',), re.compile(r'api/mobile/toefl/community/comments/([^/]+)$'), h_comments),
]
TYPES = {'png': 'image/png', 'jpg': 'image/jpeg', 'jpeg': 'image/jpeg', 'wav': 'audio/wav', 'mp3': 'audio/mpeg',
         'mp4': 'audio/mp4', 'amr': 'audio/amr', 'm3u8': 'application/vnd.apple.mpegurl'}


def route(req):
    path = re.sub(r'/+', '/', req.path).strip('/')
    path = re.sub(r'^(toefl|ielts|user)/', '', path)
    handler = ROUTES.get((req.method, path))
    if handler:
        return handler(req)
    for methods, pattern, fn in PATTERNS:
        m = pattern.match(path)
        if m and req.method in methods:
            return fn(req, unquote(m.group(1)))
    return None


class Handler(BaseHTTPRequestHandler):
    # one request a connection: a pooled connection left from an earlier request never holds up the next one
    protocol_version = 'HTTP/1.0'

    def send(self, status, body, ctype='application/json; charset=utf-8'):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        self.send(status, json.dumps(obj, ensure_ascii=False).encode('utf-8'))

    def read_body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            out = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    self.rfile.readline()
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def handle_any(self):
        body = self.read_body() if self.command in ('POST', 'PUT', 'DELETE') else b''
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get('Host', '')).split(':')[0].lower()
        path = url.path if url.scheme else self.path.split('?')[0]
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if path.startswith('/_stub/'):
            return self.own(path, query)
        if host.startswith('media'):
            return self.serve_file(path)
        form, files = parse_body(self.headers, body)
        req = Req(self.command, path, query, form, files, self.headers)
        try:
            with LOCK:
                out = route(req)
        except ApiError as e:
            out = {'code': e.code, 'msg': e.msg, 'message': e.msg, 'data': None}
        except Exception as e:  # a fault of the stand-in still answers, so the app sees an error and not a dropped line
            self.log_error('%s failed: %r', path, e)
            return self.send_json({'code': '500', 'msg': '服务器异常', 'message': '服务器异常', 'data': None}, 500)
        if out is None:
            return self.send_json({'code': '404', 'msg': 'not found', 'message': 'not found', 'data': None}, 404)
        self.send_json(out)

    def own(self, path, query):
        """The stand-in's own paths for tests: the captcha inbox, the CPS events received, a ready account."""
        if path == '/_stub/cps':
            with LOCK:
                return self.send_json(S.cps)
        if path == '/_stub/login':  # makes the account once and answers as mobile/signin does
            with LOCK:
                phone, pwd = query.get('phone', ''), query.get('password', '')
                if not user_by_phone(phone):
                    uid = max(S.users) + 1
                    S.users[uid] = {'id': uid, 'phone': phone, 'password': pwd, 'nickname': phone, 'avatar': '',
                                    'third': False, 'thirdKey': None, 'token': None}
                return self.send_json(h_signin(Req('POST', 'mobile/signin', {}, {'account': phone, 'password': pwd},
                                                   {}, self.headers)))
        if path == '/_stub/captcha':
            with LOCK:
                hit = next((c for c in reversed(S.inbox) if c['phone'] == query.get('phone')), None)
            if hit:
                return self.send_json({'phone': hit['phone'], 'code': hit['code'], 'type': hit['type']})
            return self.send_json({'phone': query.get('phone'), 'code': None}, 404)
        self.send_json({'code': '404', 'msg': 'not found'}, 404)

    def serve_file(self, path):
        clean = re.sub(r'/+', '/', unquote(path)).lstrip('/')
        full = os.path.realpath(os.path.join(FILES, clean))
        if not full.startswith(os.path.realpath(FILES) + os.sep) or not os.path.isfile(full):
            return self.send(404, b'not found', 'text/plain')
        with open(full, 'rb') as f:
            data = f.read()
        self.send(200, data, TYPES.get(ext_of(full, ''), 'application/octet-stream'))

    def do_CONNECT(self):
        """https (api.weibo.com, *.weixin.qq.com): the tunnel ends here in TLS with tls.pem, then one request."""
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.request = TLS.wrap_socket(self.connection, server_side=True)
        self.setup()
        self.handle_one_request()

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % args))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18089
    atexit.register(shutil.rmtree, FILES, True)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    ship_media()
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    sys.stderr.write('stand-in backend on 127.0.0.1:%d, files in %s\n' % (port, FILES))
    server.serve_forever()


if __name__ == '__main__':
    main()
